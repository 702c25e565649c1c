package com.app.widget;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.app.dialog.license.ContextInfo;
import com.app.dialog.license.DialogInfo;
import com.app.dialog.license.DialogInfo.DialogFactory;
import com.app.dialog.license.LicenseResultListener;
import com.app.dialog.license.LicensingService;
import com.app.dialog.license.Logger;
import com.app.dialog.license.StringsLoader;
import com.calladex.info.util.PackageUtils;

/**
 * Licence guard for a service: checks the strings asset and the store app, then asks the store's
 * licensing service. A failed check puts the matching dialog's message on the app's widgets.
 */
public class ServiceGuardStarter {

    public static final String TAG = "g";

    /**
     * Works through the application context, since an IntentService stops itself right after
     * onHandleIntent while the licence result arrives later.
     */
    public static void guardService(Service service) {
        Logger.debug(TAG + ": guardService: " + ContextInfo.toJson(service));
        final Context ctx = service.getApplicationContext();
        // The asset check comes first because the other dialogs, the store install one included,
        // take their texts from the strings asset.
        if (!StringsLoader.isAssetsAvailable(ctx)) {
            show(ctx, DialogFactory.createAssetsErrorDialog());
            return;
        }
        if (!PackageUtils.isTargetAppInstalled(ctx)) {
            show(ctx, DialogFactory.createInstallAppStoreDialog(ctx));
            return;
        }
        // setPackage makes the intent explicit, which bindService requires from Android 5.0.
        Intent intent = new Intent(LicensingService.class.getName());
        intent.setPackage(PackageUtils.getTargetPackageName(ctx));
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Inside the listener, this would be the listener, so the connection is captured
                // here for unbinding.
                final ServiceConnection bound = this;
                try {
                    LicensingService.Stub.asInterface(binder).checkLicense(System.currentTimeMillis(),
                            PackageUtils.getVersionCodeString(ctx), ctx.getPackageName(), new LicenseResultListener.Stub() {
                                @Override
                                public void onLicenseResult(int result, String signedData, String signature, String version) {
                                    Logger.debug(TAG + ": onLicenseResult: result: " + result);
                                    // 0 means licensed; any other result is a refusal.
                                    if (result != 0) {
                                        // signedData may carry a dialog as JSON. When it is null
                                        // or does not parse, buildResponseDialog gives null and
                                        // the registration error is shown instead.
                                        DialogInfo dialog = DialogFactory.buildResponseDialog(signedData);
                                        show(ctx, dialog != null ? dialog : DialogFactory.createRegistrationErrorDialog(ctx));
                                    }
                                    // This runs for every result, licensed or not.
                                    ctx.unbindService(bound);
                                }
                            });
                } catch (RemoteException e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // When bindService returns false, onServiceConnected never runs, so the error has to be
        // shown here.
        if (!ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            show(ctx, DialogFactory.createRegistrationErrorDialog(ctx));
        }
    }

    /**
     * The dialog must not be null. Only its message is used: it is logged at error level and drawn
     * on the widgets.
     */
    private static void show(Context ctx, DialogInfo dialog) {
        String message = dialog.getMessage();
        Logger.error(TAG + ": " + message);
        WidgetOverlay.updateWidgetsFromContext(ctx, message);
    }
}
