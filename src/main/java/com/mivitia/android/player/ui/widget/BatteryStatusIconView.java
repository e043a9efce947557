/*
 * An image view that draws a battery icon from a shared cache, chosen by the stored level and the
 * charging state. Resource images are ignored, so only setCharging() replaces the drawable;
 * callers set the level first so the new icon matches it.
 */
package com.mivitia.android.player.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BatteryStatusIconView extends AppCompatImageView {

    /**
     * The last level passed in; getIcon() uses it to pick the cached drawable.
     */
    private int level;
    private boolean charging = false;

    public BatteryStatusIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        // ignore resource images; the icon comes from getIcon()
    }

    @Override
    public void setImageLevel(int level) {
        this.level = level;
        super.setImageLevel(level);
        invalidate();
    }

    public void setCharging(boolean isCharging) {
        charging = isCharging;
        setImageDrawable(getIcon());
        // Sends the stored level on to the drawable just set.
        setImageLevel(level);
    }

    protected Drawable getIcon() {
        // The application context is passed so the shared cache does not hold this view's context.
        Context appContext = getContext().getApplicationContext();
        BatteryIconCache cache = BatteryIconCache.getInstance(appContext);
        return charging ? cache.getChargingDrawable(level) : cache.getBatteryDrawable(level);
    }
}
