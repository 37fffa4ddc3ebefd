/*
 * Returns the MD5 digest of a text's UTF-8 bytes as 32 lowercase hex digits. A null text fails
 * with a NullPointerException.
 */
package com.jh.zds.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255 before formatting, so -1 becomes 255
                // and prints as "ff", always two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms must support both MD5 and UTF-8, so this wrapper only turns checked
            // exceptions into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
