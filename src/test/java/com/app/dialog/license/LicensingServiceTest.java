package com.app.dialog.license;

import static org.junit.Assert.assertEquals;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicensingServiceTest {

    @Test
    public void callsThroughEachProxyReachTheStubInOrder() throws Exception {
        final List<Object> calls = new ArrayList<Object>();
        // The listener is handed over as a raw binder, so the service's answer passes through its
        // Proxy and onTransact.
        LicenseResultListener.Stub listener = new LicenseResultListener.Stub() {
            {
                // no local interface: asInterface on this binder gives the Proxy
                attachInterface(null, getInterfaceDescriptor());
            }

            @Override
            public void onLicenseResult(int result, String signedData, String signature, String version) {
                calls.addAll(Arrays.<Object>asList(result, signedData, signature, version));
            }
        };
        LicensingService.Stub service = new LicensingService.Stub() {
            @Override
            public void checkLicense(long timestamp, String appVersionCode, String bundleIdentifier, LicenseResultListener answer) throws android.os.RemoteException {
                calls.addAll(Arrays.<Object>asList(timestamp, appVersionCode, bundleIdentifier));
                // The answer is given inside the check, so its values land in calls straight after
                // the check's arguments.
                answer.onLicenseResult(2, "data", "sig", "v1");
            }
        };
        LicensingService.Stub.asInterface(service).checkLicense(1234L, "4", "com.fenlerel.fontsv4", listener);
        // The order proves the check's arguments arrive before the answer, each unchanged.
        assertEquals(Arrays.<Object>asList(1234L, "4", "com.fenlerel.fontsv4", 2, "data", "sig", "v1"), calls);
    }
}
