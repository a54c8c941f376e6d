/*
 * Computes MD5 digests of text or files as lower-case hex strings.
 */
package com.sydelix.lcm.base.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes (32 characters).
     */
    public static String encode2Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is wrapped instead of being
            // returned to the caller.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex MD5 of a file, or "" when it cannot be read.
     */
    public static String file2Hex(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // The file is read in 8 KB chunks, so memory use stays the same whatever the file
            // size.
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // This covers a missing or unreadable file as well as read errors, so callers must
            // treat "" as no hash.
            return "";
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            // Masking turns each byte into 0 to 255, so it gives exactly two digits. For example,
            // byte -1 becomes 255 and prints "ff", and byte 10 prints "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
