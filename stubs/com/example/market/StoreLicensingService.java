package com.example.market;

import android.os.RemoteException;

import com.app.dialog.license.LicenseResultListener;
import com.app.dialog.license.LicensingService;

/**
 * Stand-in for the store app's licensing service, a licence server that is not to be had here.
 * It always refuses: every check is answered with a result that is not "licensed" (0) and carries
 * no dialog, so the guard shows its own registration error.
 */
public class StoreLicensingService extends LicensingService.Stub {

    public static final int NOT_LICENSED = 1;

    @Override
    public void checkLicense(long timestamp, String appVersionCode, String bundleIdentifier, LicenseResultListener listener) throws RemoteException {
        listener.onLicenseResult(NOT_LICENSED, null, null, null);
    }
}
