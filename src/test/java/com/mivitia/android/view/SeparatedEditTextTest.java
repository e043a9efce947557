/*
 * SeparatedEditText reports partial input until as many characters as its cells (sepMaxLength)
 * are typed, then full input; the length filter keeps it at that many.
 */
package com.mivitia.android.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;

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
        input.setText("12");
        input.append("34");
        input.append("5");
        assertEquals("[partial 12, full 1234]", calls.toString());
        assertEquals("1234", input.getText().toString());
    }
}
