/*
 * Stand-in for MagicIndicator's LinePagerIndicator: a line along the bottom under the selected
 * title, as wide as the title (the default) or of a fixed width centred on it (MODE_EXACTLY).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private Rect bounds;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Only the first colour is used here; MagicIndicator blends between the given colours as the
     * pages scroll.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            paint.setColor(colors[0]);
        }
        invalidate();
    }

    @Override
    public void onSelectedTitleBounds(Rect bounds) {
        this.bounds = bounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bounds == null) {
            return;
        }
        float left = bounds.left;
        float right = bounds.right;
        // Every other mode, MagicIndicator's wrap-content mode included, spans the full title
        // here.
        if (mode == MODE_EXACTLY) {
            left = bounds.exactCenterX() - lineWidth / 2;
            right = left + lineWidth;
        }
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
