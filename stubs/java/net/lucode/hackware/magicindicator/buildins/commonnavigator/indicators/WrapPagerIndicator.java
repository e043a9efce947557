/*
 * Stand-in for MagicIndicator's WrapPagerIndicator: a filled pill around the selected title's
 * text, widened by the horizontal padding and heightened by the vertical padding.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class WrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int horizontalPadding;
    private int verticalPadding;
    private Rect bounds;

    public WrapPagerIndicator(Context context) {
        super(context);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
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
        // MagicIndicator measures the title's text, but this stub takes the text as half the
        // title's height and insets the whole title width by half the padding.
        float textHeight = bounds.height() / 2f;
        RectF pill = new RectF(bounds.left + horizontalPadding / 2f, bounds.exactCenterY() - textHeight / 2 - verticalPadding,
                bounds.right - horizontalPadding / 2f, bounds.exactCenterY() + textHeight / 2 + verticalPadding);
        canvas.drawRoundRect(pill, pill.height() / 2, pill.height() / 2, paint);
    }
}
