/*
 * Draws a circular study-progress badge: a centred icon with a ring around it whose look depends
 * on studyState. onSizeChanged sets the arc bounds, setProgress and setStudyState store their
 * values and repaint through refresh, and onDraw reads them. State 1 draws a tinted disc plus a
 * progress arc; states 0 and 2 draw only an outline ring.
 */
package com.mivitia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.mivitia.android.R;

@NBSInstrumented
public class StudyProgressView extends View {
    private int viewWidth, viewHeight;
    /**
     * 学习状态，1——上次学习状态，其余为普通状态
     * default: 0;
     */
    private int studyState = 0;
    private int strokeWidth;
    private int progressColor;
    private int trackColor;
    private int progress;
    private int startAngle;
    private Paint progressPaint, trackPaint, bitmapPaint;
    private RectF arcRect;

    private Bitmap icon;

    private Context context;

    public StudyProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public StudyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StudyProgressView);
        // Defaults are a 5 px stroke, black colours and a start angle of −90, so arcs begin at the
        // top of the circle.
        strokeWidth = array.getDimensionPixelSize(R.styleable.StudyProgressView_spvStrokeWidth, 5);
        progressColor = array.getColor(R.styleable.StudyProgressView_spvProgressColor, Color.BLACK);
        trackColor = array.getColor(R.styleable.StudyProgressView_spvTrackColor, Color.BLACK);
        startAngle = array.getInteger(R.styleable.StudyProgressView_spvStartAngle, -90);
        array.recycle();

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(trackColor);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        arcRect = new RectF();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon is decoded and scaled again on every draw, because it is recycled right after
        // being drawn below.
        if (icon == null || icon.isRecycled()) {
            loadIcon();
        }
        // Centres the scaled bitmap in the view; before the view has a size there is no icon.
        if (icon != null) {
            canvas.drawBitmap(icon, viewWidth / 2 - icon.getWidth() / 2, viewHeight / 2 - icon.getHeight() / 2, bitmapPaint);
        }
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
            icon = null;
        }

        // Any other studyState value draws only the icon.
        switch (studyState) {
            case 0:
            case 2:
                // The transparent fill leaves the area unchanged, so the visible result is the
                // outline stroke drawn next over the full 360°.
                trackPaint.setStyle(Paint.Style.FILL);
                trackPaint.setColor(ContextCompat.getColor(context, R.color.transparent));
                canvas.drawArc(arcRect, startAngle, 360, false, trackPaint);
                trackPaint.setColor(ContextCompat.getColor(context, R.color.c_e4e6eb));
                trackPaint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcRect, startAngle, 360, false, trackPaint);
                break;
            case 1:
                trackPaint.setStyle(Paint.Style.STROKE);
                trackPaint.setColor(ContextCompat.getColor(context, R.color.transparent));
                canvas.drawArc(arcRect, startAngle, 360, false, trackPaint);
                trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // trackPaint's style and colour are changed again on every draw, so the order of
                // set calls before each drawArc matters.
                trackPaint.setColor(ContextCompat.getColor(context, R.color.c_ff8125_trans90));
//                画上次学习背景
                canvas.drawArc(arcRect, startAngle, 360, false, trackPaint);
                progressPaint.setColor(ContextCompat.getColor(context, R.color.c_ff8125));
//                绘制上次学习进度
                canvas.drawArc(arcRect, startAngle, (float) (progress * 3.6), false, progressPaint);
                break;
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Insetting by half the stroke keeps the stroke inside the view: a 100 px view with a 10
        // px stroke gives bounds 5–95.
        arcRect.left = strokeWidth / 2;
        arcRect.top = strokeWidth / 2;
        arcRect.right = w - strokeWidth / 2;
        arcRect.bottom = h - strokeWidth / 2;
    }

    private void loadIcon() {
        int iconId = studyState == 1 ? R.drawable.icon_last_study_progress : R.drawable.icon_study_progress;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), iconId);
        // Scales the icon to half the view: a 200 px view and a 50 px bitmap give 200 / 100 = 2,
        // so the icon becomes 100 px wide. Both ratios divide by the bitmap width.
        icon = scaleBitmap(bitmap, viewWidth / (bitmap.getWidth() * 2.0f), viewHeight / (bitmap.getWidth() * 2.0f));
    }

    private Bitmap scaleBitmap(Bitmap origin, float ratioWidth, float ratioHeight) {
        // Returns null when there is no bitmap or a ratio is zero, for example before a size is
        // known and viewWidth is still 0.
        if (origin == null || ratioHeight == 0 || ratioWidth == 0) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(ratioWidth, ratioHeight);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }

    public void setStrokeWidth(int strokeWidth) {
        // Widths of zero or less are ignored.
        if (strokeWidth > 0) {
            this.strokeWidth = strokeWidth;
        }
    }

    public void setStrokeColor(int strokeColor) {
        this.progressColor = strokeColor;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public int getStudyState() {
        return studyState;
    }

    public void setStudyState(int studyState) {
        this.studyState = studyState;
        refresh();
    }

    public void setProgress(int progress) {
        // Clamped to 0–100 so the sweep never goes past one full turn.
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        refresh();
    }

    private void refresh() {
        // invalidate must be called on the UI thread, so calls from other threads go through
        // postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
