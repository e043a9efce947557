/*
 * Hashes a regular file with SHA-256 by streaming it in 1024-byte chunks and returns the digest as
 * lowercase hex. It returns null when the path is not a regular file or reading fails.
 */
package com.mivitia.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileHashUtils {

    public static String computeSha256(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 reads the digest as unsigned; the format keeps leading zeros, so the result
        // always has 64 digits.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%064x", bigInt);
    }
}
