/*
 * Redraws this app's home-screen widgets so that each ImageView in their layout shows a
 * blue-tinted copy of its image with a message printed over it. updateWidgetsFromContext finds
 * widget ids for a provider in this package and passes them to updateWidgets. For each id,
 * updateWidgets inflates the provider's initial layout locally, gathers its ImageViews through
 * collectImageViews and hands them to setBitmapsOnViews. That method copies each view's bitmap, or
 * makes a blank 200 by 200 one, runs drawTextOverlay on it when the message is not blank, and
 * records the result on the RemoteViews by view id, which are then pushed to the widget manager.
 * The widgetImages list carries the collected views between these steps.
 */
package com.app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.app.dialog.license.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget text overlay module.
 */
class WidgetOverlay {

    public static final String TAG = "h";

    /**
     * Shared static list that collectImageViews fills and setBitmapsOnViews reads; updateWidgets
     * clears it once per widget id, so it is not safe for concurrent updates.
     */
    private static ArrayList<ImageView> widgetImages = new ArrayList<ImageView>();

    /**
     * Paints on the bitmap passed in, which must be mutable, and returns that same object. The
     * text size is a 32nd of the width, scaled by display density: a 200-pixel-wide bitmap on a
     * density 2 screen gives 200 / 32 = 6 by integer division, times 2, so 12 pixels.
     */
    public static Bitmap drawTextOverlay(Context context, Bitmap imageBm, String message) {
        Canvas canvas = new Canvas(imageBm);
        canvas.save();

        float displayDensity = context.getResources().getDisplayMetrics().density;
        int width = canvas.getWidth();
        float fontSize = width / 32;
        Logger.debug("[width,height,scale]=(" + imageBm.getWidth() + ", " + imageBm.getHeight() + ", " + displayDensity + ")");
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(6);
        textPaint.setTextSize(fontSize * displayDensity);
        int shadowColor = Color.GRAY;
        int dx = 4;
        int dy = 4;
        int radius = 4;
        textPaint.setShadowLayer(radius, dx, dy, shadowColor);

        // Centered layout for the message text

        StaticLayout textLayout = new StaticLayout(message, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER,
                1.0f, 0.0f, false);

        canvas.restore();

        // Semi-transparent blue background over the whole bitmap

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLUE);
        p.setAlpha(128);
        Rect bg = new Rect();
        bg.top = 0;
        bg.left = 0;
        bg.bottom = canvas.getHeight();
        bg.right = canvas.getWidth();
        // The tint is painted before the text so that the message is not covered by it.
        canvas.drawRect(bg, p);
        textLayout.draw(canvas);

        return imageBm;
    }


    /**
     * Each ImageView gets its own bitmap. A copy of a BitmapDrawable's bitmap is made mutable
     * ARGB_8888, so drawTextOverlay can paint on it without touching the drawable's own bitmap.
     * Views with no drawable or a non-bitmap drawable fall back to the blank 200 by 200 bitmap.
     */
    private static void setBitmapsOnViews(Context context, RemoteViews views, final String message, ArrayList<ImageView> imageViews) {
        for (int i = 0; i < imageViews.size(); i++) {
            Bitmap bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

            Drawable d = imageViews.get(i).getDrawable();
            if (d != null) {
                if (d instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                    if (bitmap != null) {
                        bm = Bitmap.createBitmap(bitmap).copy(Bitmap.Config.ARGB_8888, true);
                    }
                }
            }

            if (message != null && message.trim().length() > 0) {
                bm = drawTextOverlay(context, bm, message);
            }

            // The bitmap is stored in the RemoteViews under the view id found in the locally
            // inflated layout.
            views.setBitmap(imageViews.get(i).getId(), "setImageBitmap", bm);
        }
    }


    /**
     * Walks all installed widget providers and stops at the first whose package matches one of
     * this app's receivers, updating only that provider's widget ids. Any failure, including a
     * missing package entry, is logged and ends the update.
     */
    public static void updateWidgetsFromContext(Context context, final String message) {

        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            List<AppWidgetProviderInfo> myProviders = appWidgetManager.getInstalledProviders();
            if (myProviders != null) {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
                ActivityInfo[] receivers = pi.receivers;
                for (AppWidgetProviderInfo appWidgetProviderInfo : myProviders) {

                    ComponentName provider = appWidgetProviderInfo.provider;

                    Logger.debug("processWidgetFromAppContext:" + provider.getClassName());

                    for (int i = 0; i < receivers.length; i++) {
                        if (receivers[i].packageName.equals(provider.getPackageName())) {
                            int appWidgetIds[] = appWidgetManager.getAppWidgetIds(provider);
                            updateWidgets(context, message, appWidgetManager, appWidgetIds);
                            return;
                        }
                    }

                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }


    /**
     * Each id is handled inside its own try, so one failing widget does not stop the rest; ids
     * with no provider info are skipped.
     */
    public static void updateWidgets(Context context, final String message, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            widgetImages.clear();
            try {
                AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetIds[i]);
                if (info != null) {
                    int layoutId = info.initialLayout;
                    RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
                    // Inflating into a throwaway LinearLayout gives a real view tree, so the
                    // current drawables of the ImageViews can be read; this tree exists only
                    // inside this method.
                    View widgetView = views.apply(context, new LinearLayout(context));
                    collectImageViews(widgetView);
                    setBitmapsOnViews(context, views, message, widgetImages);//save bitmaps

                    // Applies the recorded bitmaps to the local tree as well; the widget itself
                    // changes only through updateAppWidget below.
                    views.reapply(context, widgetView);

                    // Instruct the widget manager to update the widget
                    appWidgetManager.updateAppWidget(appWidgetIds[i], views);
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
    }


    /**
     * Depth-first walk that appends every ImageView below the given root to widgetImages, without
     * descending into ImageViews. The root must be a ViewGroup, or the cast throws.
     */
    private static void collectImageViews(View appWidget) {
        ViewGroup vg = (ViewGroup) appWidget;

        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            Logger.debug(v.getClass().getName());
            if (v instanceof ImageView) {
                widgetImages.add((ImageView) v);
            } else if (v instanceof ViewGroup) {
                collectImageViews(v);
            }
        }
    }

}
