/*
 * Stand-in for PictureSelector's long-image source: a bitmap to show.
 */
package com.luck.picture.lib.widget.longimage;

import android.graphics.Bitmap;

public class ImageSource {

    final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(bitmap);
    }
}
