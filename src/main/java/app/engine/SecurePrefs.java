/*
 * Wraps a private SharedPreferences file so that values are stored AES-encrypted and
 * Base64-encoded, with keys optionally encrypted as well. One key, the SHA-256 digest of the
 * secret, drives three ciphers: CBC ciphers to write and read values, and an ECB cipher for key
 * names. The ECB cipher gives the same output for the same name, so lookups find it again. Outside
 * writers call encrypt with the matching cipher, and read reverses it; crypto failures surface as
 * the unchecked CryptoException.
 */
package app.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePrefs {
    public final SharedPreferences prefs;
    public final Cipher encryptCipher;
    public final Cipher decryptCipher;
    public final Cipher keyCipher;
    public final boolean encryptKeys;

    @SuppressLint("GetInstance")
    public SecurePrefs(Context context, String prefsName, String secretKey, boolean encryptKeys) {
        try {
            this.encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            this.initCiphers(secretKey);
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            this.encryptKeys = encryptKeys;
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Removes the entry under the same encoded name that writes use, since keyCipher always maps a
     * given name to the same string.
     */
    public void remove(String key) {
        if (encryptKeys)
            prefs.edit().remove(encrypt(key, keyCipher)).apply();
        else
            prefs.edit().remove(key).apply();
    }

    /**
     * Returns null when the entry is absent. Otherwise it Base64-decodes the value with NO_WRAP,
     * decrypts it with decryptCipher and decodes it as UTF-8, throwing CryptoException if
     * decryption fails.
     */
    public @Nullable String read(String key) {
        if(prefs.contains(encryptKeys ? encrypt(key, keyCipher) : key)) {
            byte[] bytes = Base64.decode(prefs.getString(encryptKeys ? encrypt(key, keyCipher) : key, ""),
                    Base64.NO_WRAP);
            try {
                bytes = decryptCipher.doFinal(bytes);
            } catch (Exception e) {
                throw new CryptoException(e);
            }
            try {
                return new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new CryptoException(e);
            }
        }
        return null;
    }

    public void initCiphers(String secretKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException{
        // The IV is taken from a fixed string; the key is the SHA-256 digest of the given secret
        byte[] iv = new byte[this.encryptCipher.getBlockSize()];
        // Only the cipher's block size of bytes is copied (16 for AES), so the source string must
        // be at least that long.
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, this.encryptCipher.getBlockSize());
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        // SHA-256 yields 32 bytes, so every cipher here uses a 256-bit AES key.
        byte[] key = digest.digest(secretKey.getBytes("UTF-8"));
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES/CBC/PKCS5Padding");
        this.encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
        this.decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
        // The key cipher is given no IV, because ECB mode takes none.
        this.keyCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
    }

    /**
     * Encrypts the UTF-8 bytes in one doFinal and returns NO_WRAP Base64 with no line breaks.
     * After doFinal, a cipher returns to its initialized state, so the shared ciphers can be
     * reused call after call.
     */
    public String encrypt(String str, Cipher cipher) {
        byte[] bytes;

        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }

        try {
            bytes = cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new CryptoException(e);
        }

        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Unchecked wrapper, so callers need not declare the checked crypto and encoding exceptions.
     */
    public static class CryptoException extends RuntimeException {
        public CryptoException(Throwable th) {
            super(th);
        }
    }

    /**
     * Global instance read by other code, such as the license callback; it must be assigned before
     * any of them use it.
     */
    public static SecurePrefs instance;
}
