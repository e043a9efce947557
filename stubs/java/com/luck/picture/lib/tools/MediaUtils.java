/*
 * Stand-in for PictureSelector's media helper: isLongImg tells whether a picture is a long
 * (tall) one, here more than three times as high as it is wide.
 */
package com.luck.picture.lib.tools;

public class MediaUtils {

    public static boolean isLongImg(int width, int height) {
        return width > 0 && height > width * 3;
    }
}
