// Stand-in for the Google Play licensing service (a server that can't be had here). It takes
// checkLicense(nonce, packageName, listener) and always answers NOT_LICENSED to the listener.
package com.github.javiersantos.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class LicensingServiceStandIn extends Binder {
    public static final String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";
    public static final LicensingServiceStandIn instance = new LicensingServiceStandIn();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        data.readLong();
        data.readString();
        IBinder listener = data.readStrongBinder();
        Parcel answer = Parcel.obtain();
        try {
            answer.writeInterfaceToken("com.android.vending.licensing.ILicenseResultListener");
            answer.writeInt(LibraryChecker.NOT_LICENSED);
            answer.writeString(null);
            answer.writeString(null);
            listener.transact(1, answer, null, IBinder.FLAG_ONEWAY);
        } finally {
            answer.recycle();
        }
        return true;
    }
}
