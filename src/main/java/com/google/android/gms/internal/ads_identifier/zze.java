/*
 * Declares three remote calls: one returns a string, one returns a flag, and one takes a flag.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zze extends IInterface
{
    String M() throws RemoteException;
    
    boolean b() throws RemoteException;
    
    boolean J2(final boolean value) throws RemoteException;
}
