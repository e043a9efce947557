/*
 * Draws a fixed-length code entry field as a row of maxLength cells, painting the cells, the typed
 * characters (or dots in password mode) and a blinking cursor itself on top of the EditText. The
 * constructor reads the attributes first, and then init builds the paints from them, caps input
 * with a length filter and toggles the soft keyboard. onSizeChanged works out the cell size that
 * every draw method uses for its positions, and onTextChanged stores the text that onDraw reads. A
 * Timer flips cursorOn off the main thread. A new timer starts each time the view is attached and
 * is cancelled when it is detached.
 */
package com.mivitia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.mivitia.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class SeparatedEditText extends AppCompatEditText {
    private int viewWidth;//view宽度
    private int viewHeight;//view高度

    private int blockWidth;//格子宽度
    private int blockHeight;//格子高度

    private RectF fullRect;//整体矩形
    private RectF blockRect;//格子矩形

    private Paint blockPaint;//绘制格子的画笔
    private Paint textPaint;//绘制数字的画笔
    private Paint borderPaint;//绘制边框的画笔
    private Paint cursorPaint;//绘制光标的画笔

    /**
     * Read by drawBlocks each frame; a value other than 1, 2 or 3 draws no cells at all, only the
     * text and cursor.
     */
    private int type; // 类型（1——边框模式，2——块模式，3——下划线模式）
    private int maxLength; // 最多字符数目
    /**
     * Gap in pixels before every cell and after the last one, so maxLength cells use maxLength + 1
     * gaps across the width.
     */
    private int spacing; // 每个格子之间的间隔
    private int borderColor; // 边框的颜色
    private int borderWidth; // 边框线的宽度
    private int blockColor; // 每个格子填充的颜色
    private int cornerRadius;//格子的圆角
    private boolean password; // 是否是密码模式(如果是,则不会显示输入的内容)
    private int textColor; // 字体颜色


    private Timer blinkTimer;
    private TimerTask blinkTask;
    private boolean showCursor; // 是否显示光标
    /**
     * Flipped by the blink task; the cursor is drawn while this is false, so it shows on every
     * other tick.
     */
    private boolean cursorOn;        // 光标当前的状态(显示或隐藏)
    private int cursorDuration; // 闪烁周期时间
    private int cursorWidth;
    private int cursorColor;
    /**
     * Set only by onTextChanged; drawText and drawCursor read this field instead of getText().
     */
    private CharSequence text; // 输入的内容

    private TextChangedListener listener; // 输入监听器

    public SeparatedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置格子间隔.
     *
     * @param spacing 间隔
     */
    public void setSpacing(int spacing) {
        // This only stores the value and schedules a redraw through postInvalidate; the cell
        // width is recomputed only in onSizeChanged.
        this.spacing = spacing;
        postInvalidate();
    }

    /**
     * 设置格子圆角.
     *
     * @param cornerRadius 圆角
     */
    public void setCorner(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        postInvalidate();
    }

    /**
     * 设置允许的最大的长度
     *
     * @param maxLength 最大长度
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        onSizeChanged(viewWidth, viewHeight, viewWidth, viewHeight);
        postInvalidate();
    }

    /**
     * 设置边框宽度
     *
     * @param borderWidth 边框宽度
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        postInvalidate();
    }


    /**
     * 设置是否显示为密码
     *
     * @param password true则显示为密码,否则显示为明文
     */
    public void setPassword(boolean password) {
        this.password = password;
        postInvalidate();
    }

    /**
     * 设置光标是否可见
     */
    public void setShowCursor(boolean isVisible) {
        showCursor = isVisible;
        postInvalidate();
    }

    /**
     * 设置光标闪烁周期
     */
    public void setCursorDuration(int duration) {
        cursorDuration = duration;
        postInvalidate();
    }

    /**
     * 设置光标宽度
     */
    public void setCursorWidth(int width) {
        cursorWidth = width;
        cursorPaint.setStrokeWidth(width);
        postInvalidate();
    }

    /**
     * 设置光标颜色
     */
    public void setCursorColor(int color) {
        cursorColor = color;
        cursorPaint.setColor(color);
        postInvalidate();
    }

    /**
     * 类型（1：边框模式，2：块模式，3：下划线模式）
     * default 1
     */
    public void setType(int type) {
        this.type = type;
        postInvalidate();
    }

    /**
     * 设置边框的颜色
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        postInvalidate();
    }

    /**
     * 设置格子的颜色
     */
    public void setBlockColor(int blockColor) {
        this.blockColor = blockColor;
        blockPaint.setColor(blockColor);
        postInvalidate();
    }

    /**
     * 设置字体颜色
     */
    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        postInvalidate();
    }

    /**
     * Must run after the attribute fields are set, since the paints, the length filter and the
     * type check all read them.
     */
    private void init() {
        setFocusableInTouchMode(true);
        setFocusable(true);
        this.requestFocus();
        setCursorVisible(true);

//        设置edittext的最大长度
        InputFilter[] filters = new InputFilter[1];
        // Caps typed input at maxLength, so input never has more characters than there are cells;
        // setMaxLength puts in a new filter.
        filters[0] = new InputFilter.LengthFilter(maxLength);
        setFilters(filters);

//        软键盘自动弹出
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);

//      画格子的画笔
        blockPaint = new Paint();
        blockPaint.setAntiAlias(true);
        blockPaint.setColor(blockColor);
        blockPaint.setStyle(Paint.Style.FILL);
        blockPaint.setStrokeWidth(1);

//        画字体画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(1);

//        画边框的画笔
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);


//        画光标的画笔
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cursorPaint.setStrokeWidth(cursorWidth);

//       初始化矩形
        fullRect = new RectF();
        blockRect = new RectF();

//        边框模式下格子之间没有间隔
        if (type == 1) {
            spacing = 0;
        }

    }

    public SeparatedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices are positions within this styleable array; each field below must be read before
        // init builds the paints from it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SeparatedEditText);

        password = array.getBoolean(R.styleable.SeparatedEditText_sepPassword, false);
        showCursor = array.getBoolean(R.styleable.SeparatedEditText_sepShowCursor, true);
        borderColor = array.getColor(R.styleable.SeparatedEditText_sepBorderColor, ContextCompat.getColor(getContext(), R.color.c_d3d3d3));
        blockColor = array.getColor(R.styleable.SeparatedEditText_sepBlockColor, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        textColor = array.getColor(R.styleable.SeparatedEditText_sepTextColor, ContextCompat.getColor(getContext(), R.color.c_d3d3d3));
        cursorColor = array.getColor(R.styleable.SeparatedEditText_sepCursorColor, ContextCompat.getColor(getContext(), R.color.c_d3d3d3));
        // The int casts truncate dimensions to whole pixels.
        cornerRadius = (int) array.getDimension(R.styleable.SeparatedEditText_sepCorner, 0);
        spacing = (int) array.getDimension(R.styleable.SeparatedEditText_sepSpacing, 0);
        type = array.getInt(R.styleable.SeparatedEditText_sepType, 1);
        maxLength = array.getInt(R.styleable.SeparatedEditText_sepMaxLength, 6);
        cursorDuration = array.getInt(R.styleable.SeparatedEditText_sepCursorDuration, 500);
        cursorWidth = (int) array.getDimension(R.styleable.SeparatedEditText_sepCursorWidth, 2);
        borderWidth = (int) array.getDimension(R.styleable.SeparatedEditText_sepBorderWidth, 5);
        array.recycle();
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
//        获取当前尺寸
        viewWidth = w;
        viewHeight = h;
//        (viewWidth -（n+1）* spacing) / n;
        blockWidth = (viewWidth - spacing * (maxLength + 1)) / maxLength;
        blockHeight = viewHeight;
        fullRect.set(0, 0, viewWidth, blockHeight);

//      设置字体的大小
        textPaint.setTextSize(blockWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells are drawn first so the characters and cursor paint over the filled blocks.
        drawBlocks(canvas);
        drawText(canvas, text);
        drawCursor(canvas);
    }

    /**
     * 绘制光标.
     *
     * @param canvas 画布
     */
    private void drawCursor(Canvas canvas) {
        // Drawn only while an empty cell is left and the view has focus; once there are maxLength
        // characters, no cursor appears.
        if (!cursorOn && showCursor && (text.length() < maxLength) && hasFocus()) {
            // The cursor sits at the centre of the next empty cell, at index text.length(). With 2
            // characters, spacing 12 and width 86, this is 3 × 12 + 2 × 86 + 43 = 251, which is
            // cell 2's left edge at 208 plus half its width.
            int cursorPosition = ((1 + text.length()) * spacing) + ((1 + text.length()) - 1) * blockWidth + (blockWidth / 2);
            // The line spans the middle half of the cell height, from one quarter down to three
            // quarters.
            int startY = blockHeight / 4;
            int stopY = blockHeight - (blockHeight / 4);
            canvas.drawLine(cursorPosition, startY, cursorPosition, stopY, cursorPaint);
        }
    }

    /**
     * 绘制格子.
     *
     * @param canvas 画布
     */
    private void drawBlocks(Canvas canvas) {
        for (int i = 0; i < maxLength; i++) {
            // Cell i starts at spacing × (i + 1) + blockWidth × i and is blockWidth wide. With 12
            // and 86, cell 0 spans 12–98 and cell 1 spans 110–196. blockRect is reused for every
            // cell rather than allocated per frame.
            blockRect.set(spacing * (i + 1) + (blockWidth * i), 0, blockWidth + spacing * (i + 1) + (blockWidth * i), blockHeight);
            // 根据type的不同,绘制不同的形式
            if (type == 2) { // 绘制填充块状模式
                //圆角效果
                canvas.drawRoundRect(blockRect, cornerRadius, cornerRadius, blockPaint);
            } else if (type == 3) { // 绘制底部下划线模式
                // The underline lies on the cell's bottom edge, which is the view's bottom, so
                // half the stroke falls outside the view.
                canvas.drawLine(blockRect.left, blockRect.bottom, blockRect.right, blockRect.bottom, borderPaint);
            } else if (type == 1) { // 绘制线框模式
                // Cell 0's left edge coincides with the outer frame, so only the dividers between
                // cells are drawn; with width 600 and six cells they fall at 100, 200 … 500.
                if (i == 0 || i == maxLength) {
                    //不绘制最左边的边线
                } else {
                    canvas.drawLine(blockRect.left, blockRect.top, blockRect.left, blockRect.bottom, borderPaint);
                }
            }
        }
        // 如果是边框模式,则需要绘制外框
        if (type == 1) {
            // fullRect covers the whole view, as set in onSizeChanged.
            canvas.drawRoundRect(fullRect, cornerRadius, cornerRadius, borderPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        // 更新数字
        this.text = text;
        invalidate();

        // 如果输入的是空,则显示光标,否则隐藏
        if (text.length() > 0) {
            setCursorVisible(false);
            setLongClickable(false);
        } else {
            setCursorVisible(true);
            setLongClickable(true);
        }
        if (listener != null) {
            // 回调监听
            if (text.length() == maxLength) {
                listener.onTextFull(text);
            } else {
                listener.onTextPartial(text);
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled timer and its task cannot run again, so each attach makes new ones.
//    光标的定时任务
        blinkTask = new TimerTask() {
            @Override
            public void run() {
                cursorOn = !cursorOn;
                postInvalidate();
            }
        };
        blinkTimer = new Timer();
//        启动timer
        blinkTimer.scheduleAtFixedRate(blinkTask, 0, cursorDuration);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
//          停止timer
        blinkTimer.cancel();
    }


    /**
     * 绘制输入内容.
     *
     * @param canvas 画布
     */
    private void drawText(Canvas canvas, CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            //(i+1)*spacing位置为+方块的宽度
            int left = spacing * (i + 1) + (blockWidth * i);
            // Shifts the glyph left by half its measured width so it is centred in the cell
            // horizontally.
            float xPos = (int) (left + (blockWidth / 2) - textPaint.measureText(String.valueOf(text.charAt(i))) / 2.0f);
            // Moves the baseline by half of ascent + descent so the glyph's vertical middle lands
            // on the cell's centre line.
            float yPos = (int) (0 + (blockHeight / 2) - ((textPaint.descent() + textPaint.ascent()) / 2.0f));
            int cx = left + (blockWidth / 2);
            int cy = 0 + (blockHeight / 2);
            // The password dot radius is a sixth of the smaller cell side, about 14 px for a cell
            // 86 px wide and taller than that.
            int radius = Math.min(blockWidth, blockHeight) / 6;
            if (password) {
                // 绘制密码
                canvas.drawCircle(cx, cy, radius, textPaint);
            } else {
                // 绘制普通文本
                canvas.drawText(String.valueOf(text.charAt(i)), xPos, yPos, textPaint);
            }
        }
    }


    /**
     * 设置输入监听器
     *
     * @param listener 输入监听器
     */
    public void setTextChangedListener(TextChangedListener listener) {
        // Only one listener is kept; passing null stops the callbacks.
        this.listener = listener;
    }

    /**
     * 代表当前输入的内容
     */
    public interface TextChangedListener {
        /**
         * @param text 当前输入的内容
         */
        void onTextPartial(CharSequence text);

        /**
         * 输入完整后回调
         *
         * @param text 当前输入的内容
         */
        void onTextFull(CharSequence text);

    }

}
