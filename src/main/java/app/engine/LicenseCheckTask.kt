/*
 * Derives a key from the salt and the device's Android ID, opens the encrypted preferences with
 * it, then either starts an online license check or recovers a stored license value. Results are
 * left in fields on AesDecryptor, SecurePrefs and AppUtils for other code to read.
 * SecurePrefs.instance must be set before the offline branch reads from it.
 */
package app.engine

import android.provider.Settings
import com.github.javiersantos.piracychecker.PiracyChecker
import com.github.javiersantos.piracychecker.enums.InstallerID
import com.github.javiersantos.piracychecker.utils.apkSignatures
import com.velnetix.potenzadrive.SplashActivity

/**
 * Background task that verifies the user's Google Play license through
 * the PiracyChecker library. When [AppUtils.getNetworkType] reports 1 it runs
 * the PiracyChecker verification; otherwise it decrypts the locally stored key.
 * Always ends by resetting the activity's display mode to 0.
 */
class LicenseCheckTask(private val activity: SplashActivity) : Runnable {

    override fun run() {
        val androidId = Settings.Secure.getString(
            activity.applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        AesDecryptor.lastValue = androidId
        // The key is the salt bytes as text followed by the Android ID, so it differs from device
        // to device.
        AesDecryptor.currentValue = String(AesDecryptor.salt) + androidId
        SecurePrefs.instance = SecurePrefs(
            activity.applicationContext,
            "potenza_drive_saved_preferences",
            AesDecryptor.currentValue,
            true
        )

        if (AppUtils.getNetworkType(activity.applicationContext) == 1) {
            val checker = PiracyChecker(activity.applicationContext)
                .enableGooglePlayLicensing("BASE64_LICENSE_KEY_PLACEHOLDER")
                .enableSigningCertificates(*activity.applicationContext.apkSignatures)
                .enableInstallerId(InstallerID.GOOGLE_PLAY)
                .enableUnauthorizedAppsCheck()
                .callback(LicenseCheckCallback())
            // Holding the checker here keeps it reachable after run returns, and its result comes
            // through LicenseCheckCallback rather than a return value.
            AppUtils.piracyChecker = checker
            checker.start()
        } else {
            // currentValue is not rebuilt here, so decryption below still uses the key built
            // earlier.
            AesDecryptor.lastValue = Settings.Secure.getString(
                activity.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            var decoded: String? = null
            // A missing entry or any read or decrypt failure leaves pendingValue null instead of
            // ending the task early.
            try {
                decoded = SecurePrefs.instance.read("key_unique_license")
                if (decoded != null) {
                    decoded = AesDecryptor.decrypt(decoded, AesDecryptor.currentValue)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                decoded = null
            }
            AesDecryptor.pendingValue = decoded
        }
        activity.displayMode = 0
    }
}
