/*
 * Saves an image that a web page sends as base64 text (with or without a "data:...;base64,"
 * prefix) to a file; false when the text is not base64 or the file cannot be written.
 */
package com.mivitia.android.utils;

import android.util.Base64;

import java.io.FileOutputStream;

public class ImageUtils {

    public static boolean saveBase64(String base64, String path) {
        String data = base64.substring(base64.indexOf(',') + 1);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(data, Base64.DEFAULT));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
