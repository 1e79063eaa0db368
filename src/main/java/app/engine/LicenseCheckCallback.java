/*
 * Handles the outcome of a PiracyChecker license check. On allow, it derives an AES key from
 * AesDecryptor's salt and lastValue with PBKDF2 and encrypts lastValue behind a randomly chosen
 * marker. It stores the Base64 result in SecurePrefs under key_unique_license and sets
 * AppUtils.rewardCounter to 127. On deny or error, it removes that entry and leaves rewardCounter
 * at 0.
 */
package app.engine;

import android.util.Base64;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

import java.nio.charset.StandardCharsets;
import java.security.spec.KeySpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class LicenseCheckCallback extends PiracyCheckerCallback {
    @Override
    public void allow() {
        byte[] salt = AesDecryptor.salt;
        String lastValue = AesDecryptor.lastValue;
        // The password is the salt bytes, decoded with the platform charset, followed by
        // lastValue.
        String pass = new String(salt).concat(lastValue);

        String toBeEncrypted = AesDecryptor.lastValue;
        String encrypted;

        try {
            byte[] iv = AesDecryptor.iv;
            IvParameterSpec ivspec = new IvParameterSpec(iv);

            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // PBKDF2 runs 65536 iterations to produce a 256-bit key, which is then rewrapped as an
            // AES key for the cipher.
            KeySpec spec = new PBEKeySpec(pass.toCharArray(), salt, 65536, 256);
            SecretKey tmp = factory.generateSecret(spec);
            SecretKey secret = new SecretKeySpec(tmp.getEncoded(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secret, ivspec);
            // A random entry of stripMarkers is prepended, so repeated calls need not produce the
            // same ciphertext.
            String final_message_to_encrypt = AesDecryptor.stripMarkers[new Random()
                    .nextInt(AesDecryptor.stripMarkers.length)].concat(toBeEncrypted);
            encrypted = Base64.encodeToString(cipher.doFinal(final_message_to_encrypt
                    .getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        }
        catch (Exception e) {
            e.printStackTrace();
            encrypted = null;
        }

        // Any crypto failure leaves encrypted null, and in that case an existing license entry is
        // removed instead of being kept.
        if (encrypted == null) {
            SecurePrefs.instance.remove("key_unique_license");
        } else {
            SecurePrefs securePrefs = SecurePrefs.instance;
            // The key and value are encoded the way SecurePrefs.read looks them up: the name goes
            // through keyCipher when encryptKeys is set, and the value goes through encryptCipher.
            String key = securePrefs.encryptKeys
                    ? securePrefs.encrypt("key_unique_license", securePrefs.keyCipher) : "key_unique_license";
            String value = securePrefs.encrypt(encrypted, securePrefs.encryptCipher);
            securePrefs.prefs.edit().putString(key, value).apply();
        }
        AppUtils.rewardCounter = 127;
    }

    @Override
    public void doNotAllow(PiracyCheckerError error, PirateApp pirateApp) {
        AppUtils.rewardCounter = error.ordinal();
        SecurePrefs.instance.remove("key_unique_license");
        AppUtils.rewardCounter = 0;
    }

    @Override
    public void onError(PiracyCheckerError error) {
        SecurePrefs.instance.remove("key_unique_license");
        AppUtils.rewardCounter = 0;
    }
}
