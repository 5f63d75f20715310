/*
 * Hashing helpers that return MD5 as lowercase hex or SHA-256 as URL-safe Base64 text.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;

    /**
     * Hashes the string's bytes in the platform default charset. Returns an empty string if MD5 is
     * unavailable.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] digest = md.digest();
            StringBuilder hex = new StringBuilder();
            for (byte aDigest : digest) {
                // Masking with 0xFF turns a signed byte into 0 to 255, and padding keeps two
                // digits per byte. Byte -1 gives ff and byte 10 gives 0a, so a digest becomes 32
                // hex characters.
                StringBuilder h = new StringBuilder(Integer.toHexString(aDigest & 0xFF));
                while (h.length() < 2)
                    h.insert(0, "0");
                hex.append(h);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String sha256Base64(String message) {
        byte[] hash = null;
        try {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            digest.reset();
            hash = digest.digest(message.getBytes(UTF8_CHARSET));
        } catch (Exception ignored) {}
        // Uses the URL-safe alphabet with no padding and no line breaks, so a 32-byte digest
        // becomes 43 characters.
        return Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
