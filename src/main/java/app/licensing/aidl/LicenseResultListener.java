package app.licensing.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.github.javiersantos.licensing.LibraryChecker;

public interface LicenseResultListener extends IInterface {

    /**
     * Binder side of the license result callback; one concrete subclass receives the results.
     */
    abstract class Stub extends Binder implements LicenseResultListener {

        /**
         * Registers the descriptor that both transaction codes below check against.
         */
        public Stub() {
            this.attachInterface(this, "com.android.vending.licensing.ILicenseResultListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.android.vending.licensing.ILicenseResultListener");
                    return true;
                }
                // License result: response code, signed data and signature
                case 1: {
                    // Throws SecurityException when the caller wrote a different interface
                    // descriptor.
                    data.enforceInterface("com.android.vending.licensing.ILicenseResultListener");
                    final int responseCode;
                    final String signedRequest;
                    final String signature;
                    // Read order must match the sender's write order: int, then two strings.
                    responseCode = data.readInt();
                    signedRequest = data.readString();
                    signature = data.readString();
                    // Works only when this stub is a LibraryChecker.ResultListener; any other
                    // subclass throws ClassCastException.
                    LibraryChecker.ResultListener listener = (LibraryChecker.ResultListener) this;
                    // The result is posted for later handling rather than processed inside the
                    // transaction.
                    listener.verifyLicense(responseCode, signedRequest, signature);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
