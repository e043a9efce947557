/*
 * Draws a horizontal seek bar with a draggable round thumb, an optional cached-progress segment
 * and optional circular marks at given values, and reports user drags to a listener. The
 * constructor reads styled attributes, then sanitizeValues clamps the bounds, progress and sizes.
 * onMeasure fixes the track ends from trackPadding and padding, and both onDraw and onTouchEvent
 * rely on them. While dragging, touch handling moves thumbX directly and converts it back to
 * progress; otherwise onDraw derives thumbX from progress. Setters store a value and call
 * postInvalidate, so they may be called off the UI thread, and only progress survives an
 * instance-state save and restore.
 */
package com.mivitia.android.view.easeseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mivitia.android.R;
import com.mivitia.android.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 带标记的SeekBar
 */

public class MarkSeekBar extends View {
    /**
     * Horizontal distance from the touch point to the thumb centre, taken on ACTION_DOWN and added
     * to every ACTION_MOVE x, so grabbing the thumb off-centre does not make it jump.
     */
    float dragOffset;
    /**
     * Set from a DOWN that hits the thumb or seeks, and cleared on UP or CANCEL; while set, onDraw
     * keeps the touch-driven thumbX and draws the thumb with radius trackPadding instead of
     * thumbRadius.
     */
    private boolean dragging;
    /**
     * Thumb centre in view pixels, written by onDraw from progress or by onTouchEvent while
     * dragging.
     */
    private float thumbX;
    private float pixelsPerUnit;
    /**
     * Track geometry in pixels, set only in onMeasure and zero before the first measure pass.
     */
    private float trackStart;
    private float trackEnd;
    private float trackLength;
    /**
     * Always max - min, recomputed by sanitizeValues and setMax, and used to convert between
     * progress and pixels.
     */
    private float range;
    private float min;
    private float max;
    private float progress;
    /**
     * Secondary value clamped to [min, max] only during construction; drawn in cacheColor to the
     * right of the thumb.
     */
    private float cacheProgress;
    /**
     * Values at which dots are drawn; null until setCustomArrayFloat is called, and no marks are
     * drawn while it is null.
     */
    private ArrayList<Float> marks;
    /**
     * Shadow settings apply only when shadowEnabled is true: scale sizes the inner solid circle,
     * alpha fades the outer one.
     */
    private float thumbShadowScale;
    private float thumbShadowAlpha;
    private boolean shadowEnabled;
    private int inactiveStrokeWidth;
    private int activeStrokeWidth;
    private int cacheStrokeWidth;
    private int thumbRadius;
    private int markRadius;
    private int trackPadding;
    private int progressColor;
    private int secondaryColor;
    private int cacheColor;
    private int thumbColor;
    private boolean showMarks;
    private int markColor;
    private long animDuration;
    private boolean touchToSeek;

    private Paint paint;
    private Rect textBounds;
    private OnProgressChangedListener listener;

    public MarkSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The getters below read this array by position, and each default applies when the
        // attribute is absent; several defaults build on widths read earlier, so their order
        // matters.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarkSeekBar, defStyle, 0);

        /**
         * set default value xml
         * */
        min = typedArray.getFloat(R.styleable.MarkSeekBar_msbMin, 0);
        max = typedArray.getFloat(R.styleable.MarkSeekBar_msbMax, 100.0F);
        progress = typedArray.getFloat(R.styleable.MarkSeekBar_msbProgress, min);
        inactiveStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.MarkSeekBar_msbInactiveStrokeWidth, NetworkUtils.dipToPx(2.0F));
        // Worked example, if dipToPx(2.0F) returns 6 and nothing is set: inactive 6, active 12,
        // cache 12, thumb radius 18, track padding 24.
        activeStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.MarkSeekBar_msbActiveStrokeWidth, inactiveStrokeWidth + NetworkUtils.dipToPx(2.0F));
        cacheStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.MarkSeekBar_msbCacheStrokeWidth, inactiveStrokeWidth + NetworkUtils.dipToPx(2.0F));
        thumbRadius = typedArray.getDimensionPixelSize(R.styleable.MarkSeekBar_msbThumbRadius, activeStrokeWidth + NetworkUtils.dipToPx(2.0F));
        // A zero mark radius means the attribute was not set, and sanitizeValues replaces it.
        markRadius = typedArray.getDimensionPixelSize(R.styleable.MarkSeekBar_msbMarkRadius, 0);
        trackPadding = typedArray.getDimensionPixelSize(R.styleable.MarkSeekBar_msbTrackPadding, activeStrokeWidth * 2);
        progressColor = typedArray.getColor(R.styleable.MarkSeekBar_msbProgressColor, ContextCompat.getColor(context, R.color.colorPrimary));
        secondaryColor = typedArray.getColor(R.styleable.MarkSeekBar_msbSecondaryColor, ContextCompat.getColor(context, R.color.colorAccent));
        cacheColor = typedArray.getColor(R.styleable.MarkSeekBar_msbCacheColor, ContextCompat.getColor(context, R.color.colorAccent));
        thumbColor = typedArray.getColor(R.styleable.MarkSeekBar_msbThumbColor, secondaryColor);
        showMarks = typedArray.getBoolean(R.styleable.MarkSeekBar_msbShowMarks, false);
        markColor = typedArray.getColor(R.styleable.MarkSeekBar_msbMarkColor, Color.WHITE);
        int animDuration = typedArray.getInteger(R.styleable.MarkSeekBar_msbAnimDuration, -1);
        this.animDuration = animDuration < 0 ? 200 : animDuration;
        touchToSeek = typedArray.getBoolean(R.styleable.MarkSeekBar_msbTouchToSeek, false);
        thumbShadowAlpha = typedArray.getFloat(R.styleable.MarkSeekBar_msbThumbShadowAlpha, 0.2f);
        thumbShadowScale = typedArray.getFloat(R.styleable.MarkSeekBar_msbThumbShadowScale, .7f);
        shadowEnabled = typedArray.getBoolean(R.styleable.MarkSeekBar_msbShadowEnabled, false);

        // Recycle only after every attribute has been read; the array cannot be used afterwards.
        typedArray.recycle();

        // One Paint serves every shape, so each draw step sets its own color and stroke width
        // first.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        textBounds = new Rect();

        sanitizeValues();
    }

    /**
     * Restores the invariants the drawing math needs: min < max, progress and cacheProgress inside
     * [min, max], active width at least the inactive width, and thumb radius and padding larger
     * than the active width. Equal bounds reset to 0..100, and swapped bounds are exchanged; for
     * example min 100 and max 0 become 0..100. Range is computed last, so it is always positive.
     */
    private void sanitizeValues() {
        if (min == max) {
            min = 0;
            max = 100;
        }

        if (min > max) {
            float temp = max;
            max = min;
            min = temp;
        }

        if (progress < min) {
            progress = min;
        }

        if (progress > max) {
            progress = max;
        }

        if (cacheProgress < min) {
            cacheProgress = min;
        }

        if (cacheProgress > max) {
            cacheProgress = max;
        }

        if (activeStrokeWidth < inactiveStrokeWidth) {
            activeStrokeWidth = inactiveStrokeWidth + NetworkUtils.dipToPx(2.0F);
        }

        if (thumbRadius <= activeStrokeWidth) {
            thumbRadius = activeStrokeWidth + NetworkUtils.dipToPx(2.0F);
        }

        if (markRadius == 0) {
            markRadius = activeStrokeWidth + NetworkUtils.dipToPx(2.0F);
        }

        if (trackPadding <= activeStrokeWidth) {
            trackPadding = activeStrokeWidth * 2;
        }

        range = max - min;
        // Goes through setProgress so a redraw is scheduled.
        setProgress(progress);
    }

    /**
     * Height is always trackPadding * 2 plus the top and bottom padding, whatever
     * heightMeasureSpec says; width is the suggested minimum resolved against the spec, so an
     * exact or match_parent width is used in full.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getSuggestedMinimumWidth();
        int height = trackPadding * 2 + getPaddingTop() + getPaddingBottom();

        width = resolveSize(width, widthMeasureSpec);

        setMeasuredDimension(width, height);

        // The track is inset by trackPadding from each padded edge to leave room for the thumb;
        // for example width 1000, no padding and trackPadding 24 give trackStart 24, trackEnd 976
        // and trackLength 952.
        trackStart = trackPadding + getPaddingLeft();
        trackEnd = getMeasuredWidth() - trackPadding - getPaddingRight();
        trackLength = trackEnd - trackStart;
    }

    /**
     * Draws in this order: filled track, remaining track, cache segment, marks, and finally the
     * thumb on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startx = getPaddingLeft();
        float endx = getMeasuredWidth() - getPaddingRight();
        float y = getPaddingTop() + trackPadding;

        // Scale used to place marks and the cache end at lineStart + (value - min) * pixelsPerUnit;
        // for example trackLength 952 and range 100 give 9.52.
        pixelsPerUnit = trackLength / range;

        float lineStart = startx + trackPadding;
        float lineEnd = endx - trackPadding;

        if (!dragging) {
            // For example min 0, range 100, progress 25, lineStart 24 and trackLength 952 give
            // thumbX 24 + 238 = 262.
            thumbX = lineStart + trackLength / range * (progress - min);
        }

        paint.setColor(secondaryColor);
        paint.setStrokeWidth(activeStrokeWidth);
        canvas.drawLine(lineStart, y, thumbX, y, paint);

        paint.setColor(progressColor);
        paint.setStrokeWidth(inactiveStrokeWidth);
        canvas.drawLine(thumbX, y, lineEnd, y, paint);

        // The cache segment starts at the thumb and is skipped unless the cache end lies to the
        // right of thumbX.
        if (lineStart + (cacheProgress - min) * pixelsPerUnit > thumbX) {
            paint.setColor(cacheColor);
            paint.setStrokeWidth(cacheStrokeWidth);
            canvas.drawLine(thumbX, y, lineStart + (cacheProgress - min) * pixelsPerUnit, y, paint);
        }

        if (showMarks && marks != null) {
            drawMarks(canvas, lineStart, y, true);
        }

        paint.setColor(thumbColor);

        // With shadows on, a smaller solid circle is drawn first, then a full-size circle with
        // alpha multiplied by thumbShadowAlpha; an opaque color and factor 0.2 give alpha 51.
        if (shadowEnabled) {
            canvas.drawCircle(thumbX, y, (dragging ? trackPadding : thumbRadius) * thumbShadowScale, paint);
            paint.setColor(adjustAlpha(thumbColor, thumbShadowAlpha));

        }
        canvas.drawCircle(thumbX, y, dragging ? trackPadding : thumbRadius, paint);
    }


    /**
     * A mark takes secondaryColor when its x is at or left of the thumb position computed from
     * progress, otherwise markColor. The trackStart parameter (onDraw passes lineStart) shadows
     * the field: mark x uses the parameter, while the thumb position uses this.trackStart.
     */
    private void drawMarks(Canvas canvas, float trackStart, float y, boolean drawText) {
        float leftMostPoint = this.trackStart + trackLength / range * Math.abs(progress - min);

        paint.getTextBounds("0123456789", 0, 10, textBounds);
        for (int i = 0; i < marks.size(); i++) {
            float markValue = marks.get(i);
            paint.setColor((trackStart + (pixelsPerUnit * (markValue - min))) <= leftMostPoint ? secondaryColor : markColor);
            canvas.drawCircle(trackStart + (pixelsPerUnit * (markValue - min)), y, markRadius, paint);
        }
    }

    /**
     * Re-running onMeasure after a size change recomputes trackStart, trackEnd and trackLength for
     * the new width.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Request a new layout once the current layout pass has finished.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * Consumes the event whenever dragging or touchToSeek is set; otherwise View's default
     * handling decides whether later events of the gesture arrive.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents such as scroll containers from taking over horizontal moves
                // mid-gesture.
                getParent().requestDisallowInterceptTouchEvent(true);

                // Ensure that clicking in the thumb doesn't instantly jump the thumb to the touch position.
                dragging = isThumbHit(event);

                if (dragging) {
                    invalidate();
                } else if (touchToSeek && isInTouchArea(event)) {

                    // Touch-to-seek jumps the thumb to the touch x, clamped to the track; for
                    // example x 500, trackStart 24, range 100 and trackLength 952 give progress
                    // 476 * 100 / 952 = 50.
                    dragging = true;
                    thumbX = event.getX();
                    if (thumbX < trackStart) {
                        thumbX = trackStart;
                    }

                    if (thumbX > trackEnd) {
                        thumbX = trackEnd;
                    }

                    progress = (thumbX - trackStart) * range / trackLength + min;
                    invalidate();
                }

                // Offset between the thumb and the touch point, kept while dragging.
                dragOffset = thumbX - event.getX();

                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumbX = event.getX() + dragOffset;

                    if (thumbX < trackStart) {
                        thumbX = trackStart;
                    }

                    if (thumbX > trackEnd) {
                        thumbX = trackEnd;
                    }

                    // Converts pixels back to progress; the listener is told only on moves, not on
                    // the DOWN that seeks.
                    progress = (thumbX - trackStart) * range / trackLength + min;
                    invalidate();

                    if (listener != null) {
                        listener.onProgressChanged(this, getProgress(), true);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // onStopTrackingTouch fires on every UP or CANCEL that reaches here, even when no
                // drag took place.
                getParent().requestDisallowInterceptTouchEvent(false);
                dragging = false;
                invalidate();

                if (listener != null) {
                    listener.onStopTrackingTouch(this, getProgress());
                }
                break;
        }

        boolean handled = dragging || touchToSeek;
        return handled || super.onTouchEvent(event);
    }

    /**
     * @param argb   the color to adjust
     * @param factor value between 0.0f and 1.0f
     * @return a new color as an int
     */
    public int adjustAlpha(int argb, float factor) {
        // Only alpha is scaled and rounded, and RGB is kept; for example alpha 128 with factor 0.5
        // gives 64.
        return Color.argb(Math.round(Color.alpha(argb) * factor), Color.red(argb), Color.green(argb), Color.blue(argb));
    }

    /**
     * Compares squared distances, with no square root, between the touch point and a thumb centre
     * recomputed from progress and the track's y, as onDraw places it.
     */
    private boolean isThumbHit(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        final int pDown = dragging ? trackPadding : thumbRadius;
        float thumbX = trackStart + trackLength / range * (progress - min);
        float y = getPaddingTop() + trackPadding;
        return ((event.getX() - thumbX) * (event.getX() - thumbX)) + ((event.getY() - y) * (event.getY() - y)) <= ((trackStart + pDown) * (trackStart + pDown));

    }

    /**
     * Any point inside the padded content box counts, not only points on the track line.
     */
    private boolean isInTouchArea(MotionEvent e) {
        if (!isEnabled()) {
            return false;
        }

        return e.getX() >= getPaddingLeft()
                && e.getX() <= getMeasuredWidth() - getPaddingRight()
                && e.getY() >= getPaddingTop()
                && e.getY() <= getMeasuredHeight() - getPaddingBottom();

    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    /**
     * Stores the value without clamping and without notifying the listener.
     */
    public void setProgress(final float progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Updates range but does not re-run sanitizeValues, so progress is not clamped to the new max.
     */
    public void setMax(final float max) {
        this.max = max;

        range = this.max - min;
        postInvalidate();
    }

    /**
     * Stores the caller's list itself, so later changes to that list show on the next draw.
     */
    public void setCustomArrayFloat(final ArrayList<Float> arrays) {
        this.marks = arrays;
        postInvalidate();
    }

    /**
     * Not clamped here, unlike during construction.
     */
    public void setCacheProgress(final float progress) {
        this.cacheProgress = progress;
        postInvalidate();
    }

    /**
     * @return current progress
     */
    public float getProgress() {
        return this.progress;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", progress);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Unpacks only Bundles; the superclass must receive its own nested state, not the Bundle.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            progress = bundle.getFloat("progress");
            super.onRestoreInstanceState(bundle.getParcelable("save_instance"));
            setProgress(progress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * onProgressChanged fires on each drag move with fromUser true; onStopTrackingTouch fires on
     * touch release or cancel.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(MarkSeekBar view, float value, boolean fromUser);

        void onStopTrackingTouch(MarkSeekBar view, float value);
    }
}
