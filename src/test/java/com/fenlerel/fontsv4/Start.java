package com.fenlerel.fontsv4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.example.market.StoreLicensingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as the system does, by broadcast, under Robolectric; not part of the test run.
 * The device's part: the store package is installed and its licensing bind answered by the
 * stand-in in stubs/. Run: mvn test -Dtest=Start [-Daction=ACTION]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // Logger output under the "Licensing" tag goes to stdout, so the run can be followed.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.example.market";
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(store.packageName, StoreLicensingService.class.getName()), new StoreLicensingService());
        // onServiceConnected then runs inside bindService rather than on a later looper pass.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);

        // The action defaults to the receive action. With -Daction another one can be sent, and
        // the receiver may then start nothing.
        app.sendBroadcast(new Intent(System.getProperty("action", "com.fenlerel.fontsv4.MyBroadcastReceiver.RECEIVE"))
                .setClass(app, MyBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // started is null when the receiver started no service.
        if (started != null) {
            ServiceController<MyIntentService> service = Robolectric.buildService(MyIntentService.class, started).create().startCommand(0, 1);
            // The start is handled on the service's own looper, read by reflection, as in the test
            // above.
            shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
            // Once destroy has run, the last main-looper pass handles whatever the guard posted
            // there.
            service.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
