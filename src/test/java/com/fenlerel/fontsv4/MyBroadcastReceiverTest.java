package com.fenlerel.fontsv4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent startedBy(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // Idling delivers the broadcast before the started service is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void onlyTheReceiveActionStartsTheService() {
        // Sent without a class, the broadcast reaches the receiver through the action in its
        // manifest filter.
        Intent started = startedBy(new Intent("com.fenlerel.fontsv4.MyBroadcastReceiver.RECEIVE"));
        assertEquals(MyIntentService.class.getName(), started.getComponent().getClassName());
        // Explicit delivery with another action, or with none, starts nothing.
        assertNull(startedBy(new Intent("com.fenlerel.fontsv4.OTHER").setClass(app, MyBroadcastReceiver.class)));
        assertNull(startedBy(new Intent().setClass(app, MyBroadcastReceiver.class)));
    }
}
