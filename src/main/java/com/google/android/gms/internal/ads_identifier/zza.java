/*
 * Lets subclasses make blocking binder calls to a remote interface. U creates a request parcel
 * stamped with the interface token, the caller writes its arguments, and p0 sends the parcel and
 * returns the reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface
{
    public final IBinder b;
    public final String c;
    
    public zza(final IBinder iBinder, final String interfaceDescriptor) {
        this.b = iBinder;
        this.c = interfaceDescriptor;
    }
    
    public IBinder asBinder() {
        return this.b;
    }
    
    public final Parcel U() {
        final Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.c);
        return obtain;
    }
    
    /**
     * The request parcel is recycled on every path. readException rethrows any error the remote
     * side wrote. The reply is recycled here only if a runtime exception is thrown; otherwise the
     * caller owns it and must recycle it.
     */
    public final Parcel p0(final int code, final Parcel parcel) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            this.b.transact(code, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        }
        catch (RuntimeException ex) {
            obtain.recycle();
            throw ex;
        }
        finally {
            parcel.recycle();
        }
    }
}
