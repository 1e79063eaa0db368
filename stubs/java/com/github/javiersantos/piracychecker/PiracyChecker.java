// Stand-in for the PiracyChecker library (not served here): the members the app calls. The
// installer and signing checks run on this device; the licence check goes to the Google Play
// licensing stand-in through LibraryChecker. There is no list of unauthorized apps here.
package com.github.javiersantos.piracychecker;

import android.content.Context;

import com.github.javiersantos.licensing.LibraryChecker;
import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.utils.LibraryUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PiracyChecker {
    public final Context context;
    public String licenseBase64;
    public final List<String> signatures = new ArrayList<>();
    public final List<InstallerID> installerIds = new ArrayList<>();
    public PiracyCheckerCallback callback;
    public LibraryChecker libraryChecker;

    public PiracyChecker(Context context) {
        this.context = context;
    }

    public PiracyChecker enableGooglePlayLicensing(String licenseKeyBase64) {
        licenseBase64 = licenseKeyBase64;
        return this;
    }

    public PiracyChecker enableSigningCertificates(String... signatures) {
        this.signatures.addAll(Arrays.asList(signatures));
        return this;
    }

    public PiracyChecker enableInstallerId(InstallerID... installerIds) {
        this.installerIds.addAll(Arrays.asList(installerIds));
        return this;
    }

    /** The stand-in holds no list of unauthorized apps, so this check finds none. */
    public PiracyChecker enableUnauthorizedAppsCheck() {
        return this;
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        boolean installerValid = installerIds.isEmpty();
        for (InstallerID id : installerIds) installerValid |= id.packageName.equals(installer);
        if (!installerValid) {
            callback.doNotAllow(PiracyCheckerError.INVALID_INSTALLER_ID, null);
        } else if (!signatures.isEmpty()
                && !signatures.containsAll(Arrays.asList(LibraryUtilsKt.getApkSignatures(context)))) {
            callback.doNotAllow(PiracyCheckerError.SIGNATURE_NOT_VALID, null);
        } else if (licenseBase64 != null) {
            libraryChecker = new LibraryChecker(context, licenseBase64);
            libraryChecker.checkAccess(callback);
        } else {
            callback.allow();
        }
    }

    /** Drops a pending licence answer and the references the checker holds. */
    public void destroy() {
        if (libraryChecker != null) libraryChecker.onDestroy();
        libraryChecker = null;
        callback = null;
    }
}
