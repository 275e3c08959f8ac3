/*
 * Streams a file through an MD5 digest in 8 KB chunks and renders the 16-byte result as 32
 * lower-case hex characters; any failure becomes an empty string.
 */
package com.braranor.commontools.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5 {
    private Md5() {
    }

    /** The file's MD5 in lower-case hex, or "" when it can't be read. */
    public static String md5_file(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // The %02x format keeps leading zeros and treats negative bytes as unsigned, so
                // 0x0a prints as "0a" and -1 prints as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
