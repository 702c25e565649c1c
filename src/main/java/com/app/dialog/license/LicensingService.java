/*
 * Binder interface for asking another process to check this app's license, with the result
 * delivered later to a LicenseResultListener passed along in the call. Proxy flattens a timestamp,
 * version code, bundle identifier and the listener's binder into a parcel and sends it one-way.
 * Stub reads the values back in the same order and turns the binder into a listener through
 * LicenseResultListener.Stub.asInterface. Because the call does not wait, the listener is the only
 * route for the outcome.
 */
package com.app.dialog.license;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LicensingService extends IInterface {
    public abstract static class Stub extends Binder implements LicensingService {
        public static LicensingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.mobiroo.xgen.core.drm.licensing.ILicensingService");
            if (iin != null && iin instanceof LicensingService) {
                return (LicensingService) iin;
            }

            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.mobiroo.xgen.core.drm.licensing.ILicensingService");
                    return true;
                case FIRST_CALL_TRANSACTION:
                    data.enforceInterface("com.mobiroo.xgen.core.drm.licensing.ILicensingService");
                    // A null listener binder arrives as null and asInterface then returns null, so
                    // implementations of checkLicense must accept a null listener.
                    this.checkLicense(data.readLong(), data.readString(), data.readString(), LicenseResultListener.Stub.asInterface(data.readStrongBinder()));

                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements LicensingService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public void checkLicense(long timestamp, String appVersionCode, String bundleIdentifier, LicenseResultListener listener) throws RemoteException {
                Parcel _data =
                        Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.mobiroo.xgen.core.drm.licensing.ILicensingService");
                    _data.writeLong(timestamp);
                    _data.writeString(appVersionCode);
                    _data.writeString(bundleIdentifier);
                    // A missing listener is written as a null binder rather than skipped, which
                    // keeps the parcel layout fixed for the reader.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);

                    // With FLAG_ONEWAY and no reply parcel, transact returns without waiting for
                    // checkLicense to run on the other side.
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, null, IBinder.FLAG_ONEWAY);

                } finally {
                    _data.recycle();
                }
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }

    /**
     * Returns nothing itself; the result comes back only through the listener's onLicenseResult.
     */
    public abstract void checkLicense(long timestamp, String appVersionCode, String bundleIdentifier, LicenseResultListener listener) throws RemoteException;
}
