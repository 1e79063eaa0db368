// Stand-in for PiracyChecker's licensing client (not served here). It asks the Google Play
// licensing service, here LicensingServiceStandIn, over Binder; the verdict comes back through
// ResultListener, the app's LicenseResultListener.Stub, and is handled on this checker's handler.
// A LICENSED answer counts only with a signature that the given public key verifies.
package com.github.javiersantos.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import app.licensing.aidl.LicenseResultListener;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.security.SecureRandom;

public class LibraryChecker {
    public static final int LICENSED = 0x0, NOT_LICENSED = 0x1, LICENSED_OLD_KEY = 0x2;

    public final Context context;
    public final String publicKeyBase64;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PiracyCheckerCallback callback;

    public LibraryChecker(Context context, String publicKeyBase64) {
        this.context = context;
        this.publicKeyBase64 = publicKeyBase64;
    }

    public void checkAccess(PiracyCheckerCallback callback) {
        this.callback = callback;
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(LicensingServiceStandIn.DESCRIPTOR);
            data.writeLong(new SecureRandom().nextInt());
            data.writeString(context.getPackageName());
            data.writeStrongBinder(new ResultListener().asBinder());
            LicensingServiceStandIn.instance.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            callback.onError(PiracyCheckerError.SERVICE_NOT_AVAILABLE);
        } finally {
            data.recycle();
        }
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        callback = null;
    }

    public void handleResponse(int responseCode, String signedData, String signature) {
        PiracyCheckerCallback callback = this.callback;
        if (callback == null) return;
        if (responseCode == NOT_LICENSED) {
            callback.doNotAllow(PiracyCheckerError.NOT_LICENSED, null);
        } else if (responseCode != LICENSED && responseCode != LICENSED_OLD_KEY) {
            callback.onError(PiracyCheckerError.SERVICE_NOT_AVAILABLE);
        } else {
            try {
                PublicKey key = KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT)));
                Signature verifier = Signature.getInstance("SHA1withRSA");
                verifier.initVerify(key);
                verifier.update(signedData.getBytes());
                if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) callback.allow();
                else callback.doNotAllow(PiracyCheckerError.NOT_LICENSED, null);
            } catch (Exception e) {
                callback.onError(PiracyCheckerError.INVALID_PUBLIC_KEY);
            }
        }
    }

    public class ResultListener extends LicenseResultListener.Stub {
        public void verifyLicense(final int responseCode, final String signedData, final String signature) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleResponse(responseCode, signedData, signature);
                }
            });
        }
    }
}
