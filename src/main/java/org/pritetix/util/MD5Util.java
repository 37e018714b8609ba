/*
 * Turns text into a hex MD5 string. The single static method keeps no state.
 */
package org.pritetix.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * The MD5 digest of the text's UTF-8 bytes as 32 lower-case hex digits; null for null.
     */
    public static String digest(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives its high half first, then its low half. The mask after the shift
                // drops sign bits: 0xA5 (-91) shifted right by 4 is -6, and masking gives 10, so
                // 'a', then '5'.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5 and UTF-8, so these branches only wrap the checked
            // exceptions as unchecked ones.
            throw new IllegalStateException("MD5 is not available", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 is not available", e);
        }
    }
}
