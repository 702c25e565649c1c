package com.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetOverlayTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void overlayTintsTheWholeBitmapAndDrawsTheMessageOnIt() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The overlay is drawn in place, and the same bitmap is returned.
        assertSame(bitmap, WidgetOverlay.drawTextOverlay(app, bitmap, "Not registered"));
        // This is half-alpha blue (alpha 0x80, blue 0xFF). Both corners hold exactly this value,
        // so the tint covers the whole bitmap.
        int tint = 0x800000FF;
        assertEquals(tint, bitmap.getPixel(0, 0));
        assertEquals(tint, bitmap.getPixel(199, 199));
        int text = 0;
        // At least one pixel in the top 10 rows must differ from the tint, which means the text
        // reaches that band.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 10; y++) {
                text += bitmap.getPixel(x, y) == tint ? 0 : 1;
            }
        }
        assertNotEquals(0, text);
    }

    @Test
    public void blankMessageLeavesTheWidgetImageWithoutOverlay() {
        AppWidgetManager widgets = ServiceGuardStarterTest.placeWidget(app);
        // A message of only spaces leaves the image transparent: no tint is drawn.
        WidgetOverlay.updateWidgetsFromContext(app, " ");
        assertEquals(Color.TRANSPARENT, ServiceGuardStarterTest.widgetImage(widgets).getPixel(0, 0));
    }

    @Test
    public void eachWidgetGetsOnlyItsOwnImages() {
        AppWidgetManager widgets = ServiceGuardStarterTest.placeWidget(app);
        shadowOf(widgets).addBoundWidget(2, widgets.getAppWidgetInfo(1));
        WidgetOverlay.updateWidgets(app, "Not registered", widgets, new int[] {1, 2});
        // widgetInfos and lastRemoteViews are private fields of the Robolectric shadow, read by
        // reflection.
        Map<Integer, ?> infos = ReflectionHelpers.getField(shadowOf(widgets), "widgetInfos");
        RemoteViews first = ReflectionHelpers.getField(infos.get(1), "lastRemoteViews");
        RemoteViews second = ReflectionHelpers.getField(infos.get(2), "lastRemoteViews");
        // Equal memory use shows that the second widget's views do not also carry the first
        // widget's bitmap.
        assertEquals(first.estimateMemoryUsage(), second.estimateMemoryUsage());
    }
}
