/*
 * A seek bar that refuses touches while disabled, so they are not consumed and can reach the views
 * behind it; the listener setter only delegates.
 */
package com.mivitia.android.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PlayerSeekbar extends androidx.appcompat.widget.AppCompatSeekBar {
    public PlayerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the event unconsumed, so it goes on to the parent's touch
            // handling.
            return false;
        }

        return super.onTouchEvent(event);
    }
}
