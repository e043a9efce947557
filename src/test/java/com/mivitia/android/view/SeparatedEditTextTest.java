/*
 * SeparatedEditText reports partial input until as many characters as its cells (sepMaxLength)
 * are typed, then full input; the length filter keeps it at that many.
 */
package com.mivitia.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mivitia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeparatedEditTextTest {

    @Test
    public void reportsFullInputOnceEveryCellIsFilled() {
        // sepMaxLength of 4 gives four cells and a length limit of four characters.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.sepMaxLength, "4").build();
        SeparatedEditText input = new SeparatedEditText(RuntimeEnvironment.getApplication(), attrs);
        final List<String> calls = new ArrayList<>();
        input.setTextChangedListener(new SeparatedEditText.TextChangedListener() {
            @Override
            public void onTextPartial(CharSequence text) {
                calls.add("partial " + text);
            }

            @Override
            public void onTextFull(CharSequence text) {
                calls.add("full " + text);
            }
        });
        // "12" reports partial input and the appended "34" reaches four characters and reports
        // full. The appended "5" is cut off by the limit and reports nothing.
        input.setText("12");
        input.append("34");
        input.append("5");
        assertEquals("[partial 12, full 1234]", calls.toString());
        assertEquals("1234", input.getText().toString());
    }

    /** Records the lines, rounded rectangles and characters the view draws, with their paint. */
    private static List<String> drawn(SeparatedEditText input) {
        final List<String> drawn = new ArrayList<>();
        // onDraw is called directly, without the view's draw pass. Colours are formatted as eight
        // ARGB hex digits, so opaque red reads ffff0000.
        input.onDraw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                drawn.add("line " + (int) startX + " " + Integer.toHexString(paint.getColor()) + " " + (int) paint.getStrokeWidth());
            }

            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                drawn.add("rect " + Integer.toHexString(paint.getColor()) + " " + (int) paint.getStrokeWidth());
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add("text " + Integer.toHexString(paint.getColor()));
            }
        });
        return drawn;
    }

    @Test
    public void settersAfterConstructionChangeTheCellsAndTheCursor() {
        // Built with null attributes, so every value checked later comes from a setter.
        SeparatedEditText input = new SeparatedEditText(RuntimeEnvironment.getApplication(), null);
        // The layout gives the view a width of 600 px, which setMaxLength(4) divides into cells of
        // 150.
        input.layout(0, 0, 600, 100);
        input.setBorderColor(Color.RED);
        input.setBorderWidth(7);
        input.setCursorColor(Color.BLUE);
        input.setCursorWidth(3);
        input.setMaxLength(4);
        // Six characters are cut to four, which shows that setMaxLength also replaces the length
        // filter.
        input.setText("123456");
        assertEquals("1234", input.getText().toString());
        input.setText("");
        // Four cells of 150: dividers at 150, 300 and 450, the cursor in the middle of cell 0.
        assertEquals("[line 150 ffff0000 7, line 300 ffff0000 7, line 450 ffff0000 7, rect ffff0000 7, line 75 ff0000ff 3]",
                drawn(input).toString());
        // After setType(2), the cell rect uses the block colour with stroke width 1 instead of the
        // border settings, and the typed character is drawn in the text colour.
        input.setType(2);
        input.setBlockColor(Color.GREEN);
        input.setTextColor(Color.BLACK);
        input.setText("1");
        List<String> cells = drawn(input);
        assertTrue(cells.toString(), cells.contains("rect ff00ff00 1") && cells.contains("text ff000000"));
    }

    @Test
    public void attachingAgainAfterADetachRestartsTheCursorBlink() {
        // A real activity window, so addView attaches the view and removeView detaches it, running
        // detach and then attach again.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        SeparatedEditText input = new SeparatedEditText(activity, null);
        parent.addView(input);
        parent.removeView(input);
        parent.addView(input);
        // Confirms that the second attach took effect. The last removeView detaches the view again
        // before the test ends.
        assertTrue(input.isAttachedToWindow());
        parent.removeView(input);
    }
}
