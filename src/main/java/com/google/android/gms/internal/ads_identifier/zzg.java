/*
 * Implements the three calls as binder transactions under the advertising ID service descriptor,
 * using codes 1, 6 and 2 for M, b and J2. Each call builds its request with U, sends it through
 * p0, reads a single value from the reply and recycles the reply itself.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza implements zze
{
    public zzg(final IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }
    
    @Override
    public final String M() throws RemoteException {
        final Parcel reply = this.p0(1, this.U());
        final String string = reply.readString();
        // p0 passes ownership of the reply here, so it is recycled only after the string has been
        // read.
        reply.recycle();
        return string;
    }
    
    @Override
    public final boolean b() throws RemoteException {
        final Parcel reply = this.p0(6, this.U());
        // The boolean travels as an int, and any nonzero value reads as true.
        final boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
    
    @Override
    public final boolean J2(final boolean value) throws RemoteException {
        final Parcel data = this.U();
        data.writeInt(1);
        final Parcel reply = this.p0(2, data);
        final boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
}
