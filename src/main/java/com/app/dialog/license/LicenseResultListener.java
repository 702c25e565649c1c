/*
 * Binder interface that lets another process report a license check result back into this one.
 * Stub is the receiving side: it answers the descriptor query and unpacks the first call
 * transaction into onLicenseResult. Proxy is the sending side: it writes the interface token, then
 * the int and three strings in the same order Stub reads them, so the field order on both sides
 * must change together.
 */
package com.app.dialog.license;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LicenseResultListener extends IInterface {
    public abstract static class Stub extends Binder implements LicenseResultListener {
        /**
         * Returns the local object directly when the binder lives in this process and otherwise
         * wraps it in Proxy; a null binder gives null.
         */
        public static LicenseResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.mobiroo.xgen.core.drm.licensing.ILicenseResultListener");
            if (iin != null && iin instanceof LicenseResultListener) {
                return (LicenseResultListener) iin;
            }

            return new Proxy(obj);
        }

        /**
         * Registering the descriptor here is what lets queryLocalInterface in asInterface find
         * this object for callers in the same process.
         */
        public Stub() {
            attachInterface(this, "com.mobiroo.xgen.core.drm.licensing.ILicenseResultListener");
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.mobiroo.xgen.core.drm.licensing.ILicenseResultListener");
                    return true;
                case FIRST_CALL_TRANSACTION:
                    // Checks the token that Proxy wrote before any argument is read. Nothing is
                    // written to reply, which matches the one-way send.
                    data.enforceInterface("com.mobiroo.xgen.core.drm.licensing.ILicenseResultListener");
                    this.onLicenseResult(data.readInt(), data.readString(), data.readString(), data.readString());
                    return true;
            }
            // Any other transaction code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements LicenseResultListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onLicenseResult(int result, String signedData, String signature, String version) throws RemoteException {
                Parcel _data =
                        Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.mobiroo.xgen.core.drm.licensing.ILicenseResultListener");
                    _data.writeInt(result);
                    _data.writeString(signedData);
                    _data.writeString(signature);
                    _data.writeString(version);

                    // A one-way call has no reply parcel and does not wait for the receiver.
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, null, IBinder.FLAG_ONEWAY);

                } finally {
                    // Returns the pooled parcel even when transact throws.
                    _data.recycle();
                }
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
    public abstract void onLicenseResult(int result, String signedData, String signature, String version) throws RemoteException;
}
