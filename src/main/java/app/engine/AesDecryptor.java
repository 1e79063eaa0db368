package app.engine;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

   /**
    * HMAC-SHA1 key derivation; with 65,536 rounds and 256 bits it yields an AES-256 key.
    */
   private static final String algorithm = "PBKDF2WithHmacSHA1";

   // Salt placeholder
   public static final byte[] salt = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

   public static String pendingValue;

   public static String currentValue;

   public static String lastValue;

   // Markers stripped from the decrypted text; the first one found is removed.
   public static final String[] stripMarkers = {
           "t2d1" + "mawwo4fuj1ijx3wu",
           "fjyw0wnx8" + "ixuxtj2z5ci",
           "xx19wh17b" + "ydeoway8onh",
           "reijmwqf2" + "mj94li9uzk0",
           "2gbqwuwu9" + "q6cdb5v0pfu",
           "4sfkmw6sx" + "ziawad8wokc",
           "g3vgmg1id" + "2idlw9rhp15",
           "vjc69527y" + "wjk2leircgi",
           "xyb62v75pp" + "r8tfcx4ovc",
           "59yhpq7pu" + "acg48wwgzo5",
           "rpcz0eykgx" + "mj2y84u4dl",
           "nfg6h8mle" + "xyxhk7wuwml",
           "0ewxgvzsww" + "8vugqrxaoz",
           "1a2eeqcmzlnga" + "1qi1vkf",
           "cwp1ashse1" + "0bunh7dwkf",
           "1qj4y46g05r" + "cv201pvrq",
           "0i77puyhi5" + "3cegc9a7rx",
           "hl4n3fuquhuzan" + "q8vrdh",
           "1y74xwu5ra" + "lxs1nb11x7",
           "cgwaflsdcf" + "y6lgwv25mn",
           "m1k2mrox5qf" + "kvt5ttk03",
           "9hhesobt" + "h0lrb5gdrooo",
           "87bnia8ht" + "ac4xb36dix6",
           "9jwr3xa" + "l219lghznkqsf",
           "kjakmpk" + "bpzf21ncwb2d2",
           "75s67ay" + "pvolq42lkxols",
           "pha3io" + "x18io0kwp169lt",
           "5scpcq" + "ks1pdqms6xfu49",
           "zbz3" + "peod6cep92eresja",
           "21ynz" + "fqvke" + "flr79ajv6m",
           "lv8z2" + "pijb7rmb" + "u0nd6jz",
           "qvi" + "ds5t5hztx" + "oi814a6d"
   };

   /**
    * Sixteen bytes, one AES block, as CBC requires. The same IV is used for every call.
    */
   public static final byte[] iv = {49, 74, 57, 5, 66, 69, 90, 87, 72, 60, 13, 92, 35, 26, 81, 75};

   /**
    * seed is Base64 ciphertext and plaintext is the password the key comes from. Returns null on
    * any failure.
    */
   public static String decrypt(String seed, String plaintext) {
      final SecretKeyFactory secretKeyFactory;
      final String plain;
      String candidate;
      try {
         final byte[] decoded;
         final SecretKey secretKey;
         final SecretKeySpec secretKeySpec;
         final IvParameterSpec ivspec;
         final Cipher cipher;
         secretKeyFactory = SecretKeyFactory.getInstance(algorithm);
         secretKey = secretKeyFactory.generateSecret(new PBEKeySpec(plaintext.toCharArray(), salt, 65_536, 256));
         secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");
         ivspec = new IvParameterSpec(iv);
         cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKeySpec, ivspec);
         // Malformed Base64 throws IllegalArgumentException, which is caught below.
         decoded = Base64.decode(seed, 0);
         // Decodes with the platform default charset. A wrong password usually fails here with a
         // padding exception.
         plain = new String(cipher.doFinal(decoded));
         candidate = null;
         // Markers are tried in array order. Only the first match counts, and replace removes
         // every occurrence of it.
         for (String marker : stripMarkers) {
            if (plain.contains(marker)) {
               candidate = plain.replace(marker, "");
               break;
            }
         }
         // Null when no marker is found, even though decryption worked.
         return candidate;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
