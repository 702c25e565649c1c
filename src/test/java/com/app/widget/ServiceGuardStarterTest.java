package com.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.ImageView;

import com.app.dialog.license.DialogInfo;
import com.app.dialog.license.LicenseResultListener;
import com.app.dialog.license.LicensingService;
import com.example.market.StoreLicensingService;
import com.fenlerel.fontsv4.MyIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceGuardStarterTest {

    private static final String STORE = "com.example.market";

    private final Application app = RuntimeEnvironment.getApplication();
    private AppWidgetManager widgets;

    /** The device's part: a widget of the app's package, id 1, whose layout holds an ImageView. */
    static AppWidgetManager placeWidget(Context ctx) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(ctx, "com.fenlerel.fontsv4.FontWidget");
        // The layout only needs an ImageView under android.R.id.icon, which is the view
        // widgetImage reads.
        info.initialLayout = android.R.layout.activity_list_item;
        AppWidgetManager widgets = AppWidgetManager.getInstance(ctx);
        shadowOf(widgets).addBoundWidget(1, info);
        return widgets;
    }

    static Bitmap widgetImage(AppWidgetManager widgets) {
        ImageView image = (ImageView) shadowOf(widgets).getViewFor(1).findViewById(android.R.id.icon);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Before
    public void setUp() {
        widgets = placeWidget(app);
    }

    private void runService(IBinder store) {
        PackageInfo storePackage = new PackageInfo();
        storePackage.packageName = STORE;
        // With the store package installed, isTargetAppInstalled is true, so the guard goes on to
        // bind.
        shadowOf(app.getPackageManager()).installPackage(storePackage);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(STORE, "LicensingService"), store);
        runService();
    }

    private void runService() {
        // An IntentService handles its start on a looper of its own. Idling that looper, a private
        // field read by reflection, runs onHandleIntent and the guard.
        ServiceController<MyIntentService> service = Robolectric.buildService(MyIntentService.class).create().startCommand(0, 1);
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        // The main looper then delivers onServiceConnected and the widget update.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOverlay(String message) {
        // This only matches if the widget is given a 200x200 bitmap with the overlay drawn the
        // same way.
        Bitmap expected = WidgetOverlay.drawTextOverlay(app, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), message);
        assertTrue(expected.sameAs(widgetImage(widgets)));
    }

    private static LicensingService.Stub answering(final int result, final String signedData) {
        return new LicensingService.Stub() {
            @Override
            public void checkLicense(long timestamp, String appVersionCode, String bundleIdentifier, LicenseResultListener listener) throws RemoteException {
                listener.onLicenseResult(result, signedData, null, null);
            }
        };
    }

    @Test
    public void refusedLicencePutsTheRegistrationErrorOnTheWidget() {
        runService(new StoreLicensingService());
        assertOverlay("This copy of the app is not registered with the store.");
    }

    @Test
    public void noStoreOrARefusalThatCarriesADialogShowsItsMessage() {
        // With no store package installed, the install dialog appears before any bind is tried.
        runService();
        assertOverlay("This app needs the store app. Please install the store to go on.");

        // A refusal whose signed data is a dialog's JSON shows that dialog's message. This second
        // run replaces the first run's image.
        runService(answering(3, new DialogInfo("Title", "Licence expired.", null).toString()));
        assertOverlay("Licence expired.");
    }

    @Test
    public void licensedLeavesTheWidgetAlone() {
        runService(answering(0, null));
        // No update ever reached the widget, so it has no views. The single unbound connection
        // shows the guard unbinds after the result.
        assertNull(shadowOf(widgets).getViewFor(1));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
