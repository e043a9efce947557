/*
 * Stand-in for PictureSelector's long-image view: an ImageView that shows the given bitmap,
 * cropped to fill when the minimum scale type is centre-crop, else from the top at full width.
 * It handles no gestures, so the zoom, pan and double-tap settings are accepted and ignored.
 */
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {

    public static final int SCALE_TYPE_CENTER_CROP = 2;

    private int minimumScaleType;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setQuickScaleEnabled(boolean quickScaleEnabled) {
    }

    public void setZoomEnabled(boolean zoomEnabled) {
    }

    public void setPanEnabled(boolean panEnabled) {
    }

    public void setDoubleTapZoomDuration(int duration) {
    }

    public void setDoubleTapZoomDpi(int dpi) {
    }

    public void setMinimumScaleType(int minimumScaleType) {
        this.minimumScaleType = minimumScaleType;
    }

    public void setImage(ImageSource source, ImageViewState state) {
        setScaleType(minimumScaleType == SCALE_TYPE_CENTER_CROP ? ScaleType.CENTER_CROP : ScaleType.FIT_START);
        setImageBitmap(source.bitmap);
    }
}
