/*
 * Gzip helpers. compress turns a string into gzip bytes, and uncompress takes a string holding
 * gzip bytes as ISO-8859-1 characters and returns the decompressed text.
 */
package com.ixleria.apm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Compressor {

    private static final String TAG = "APM.Compressor";

    /**
     * Gzip 压缩
     */
    public static byte[] compress(String value) {
        // Null or empty input returns null, and so does any exception, which is logged. The string
        // is encoded with the platform default charset.
        try {
            if (value == null || value.length() == 0)
                return null;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(os);
            gos.write(value.getBytes());
            gos.close();
            return os.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Gzip 解压
     */
    public static String uncompress(String src) {
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream gunzip = null;
        try {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(src.getBytes("ISO-8859-1"));
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 at the end of the data. The output is decoded with the platform
            // default charset.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            // toString()使用平台默认编码，也可以显式的指定如toString("GBK")
            return out.toString();
        } catch (Exception e) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (gunzip != null) {
                    gunzip.close();
                }
            } catch (Exception e) {
            }
        }
        // Reached only after an exception. Input that is not gzip data comes back unchanged, and a
        // null src also comes back as null.
        return src;
    }
}
