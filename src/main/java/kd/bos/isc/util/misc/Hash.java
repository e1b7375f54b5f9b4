/*
 * Computes MD5 over the UTF-8 bytes of the text and writes each of the 16 digest bytes as two hex
 * digits.
 */
package kd.bos.isc.util.misc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kd.bos.isc.util.err.CommonError;

public final class Hash {
    private Hash() {
    }

    /**
     * MD5 of the UTF-8 text, as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xF undoes sign extension: byte -1 gives (b >> 4) & 0xF = 15 and b
                // & 0xF = 15, written "ff". forDigit yields lower-case letters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw CommonError.NO_SUCH_HASH_ALGO.create(e, "MD5");
        }
    }
}
