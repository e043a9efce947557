/*
 * An overlay that shows the screen brightness percentage during a drag gesture. Each
 * adjustBrightness() call moves the window brightness one step of 17 on a 0 to 255 scale, updates
 * the text and shows the overlay, which hides itself after the base class timeout.
 */
package com.mivitia.android.player.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivitia.android.R;
import com.mivitia.android.player.ui.common.ScreenBrightnessUtil;

public class GestureBrightness extends GestureView {
    public GestureBrightness(Context context) {
        super(context);
    }

    /**
     * Creates a full-size overlay, adds it to the given parent and returns it for later calls.
     */
    public static GestureBrightness attach(RelativeLayout parent) {
        Context context = parent.getContext();
        GestureBrightness brightness = new GestureBrightness(context);
        brightness.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parent.addView(brightness);
        return brightness;
    }

    public void adjustBrightness(Activity activity, float diff) {
        // Window brightness is scaled from 0 to 1 up to 0 to 255; a negative result means no
        // window value is set, so the system brightness is used instead.
        int windowBrightness = (int) (ScreenBrightnessUtil.getWindowBrightness(activity) * 255f);
        int currentBrightness = windowBrightness < 0 ? ScreenBrightnessUtil.getSystemBrightness(activity) : windowBrightness;
        int newBrightness = calculateBrightness(diff, currentBrightness);
        ScreenBrightnessUtil.setWindowBrightness(activity, newBrightness);
        // Integer division, e.g. 136 gives 13600 / 255 = 53 percent.
        int percent = newBrightness * 100 / 255;
        setPercent(percent);
        show();
    }

    private void setPercent(int percent) {
        textView.setText(percent + "%");
    }

    @Override
    protected int getTextMarginTop() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.y16);
    }

    /**
     * A positive difference lowers by 17, a negative one raises by 17 and zero leaves it; the
     * result is clamped to 2 to 255. Example: 10 becomes -7, clamped to 2; 250 becomes 267,
     * clamped to 255.
     */
    private int calculateBrightness(float diffLimit, int currentBrightness) {
        int result = currentBrightness;
        if (diffLimit > 0) {
            result = currentBrightness - 17;
        } else if (diffLimit < 0) {
            result = currentBrightness + 17;
        }
        result = result > 255 ? 255 : result;
        result = result < 2 ? 2 : result;
        return result;
    }

    @Override
    protected int getIcon() {
        return R.drawable.player_icon_light;
    }

}
