/*
 * Converts bitmaps to PNG bytes and downloads images from a URL into bitmaps. The share message
 * builder uses both to turn an image URL or a supplied bitmap into image or thumbnail data.
 */
package com.dramevel.snslib.media;

import android.graphics.Bitmap;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

@NBSInstrumented
public class BitmapUtils {
    /**
     * PNG is lossless, so the quality value of 100 has no effect. When needRecycle is true the
     * bitmap is recycled after compressing, and the caller must not draw or read it afterwards.
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Any exception, such as a malformed URL or a failed connection, yields null. The network read
     * blocks the calling thread.
     */
    public static Bitmap loadBitmap(String imgUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imgUrl);
            InputStream is = url.openStream();
            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }
}
