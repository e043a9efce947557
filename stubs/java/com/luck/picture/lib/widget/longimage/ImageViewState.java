/*
 * Stand-in for PictureSelector's long-image start state (scale, centre, orientation); the
 * stand-in view always starts from the top, so the state is not read.
 */
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {

    public ImageViewState(float scale, PointF center, int orientation) {
    }
}
