/*
 * Text view for an input error under a form: setErrorText shows the message, and an empty
 * message hides the view while keeping its space.
 */
package com.mivitia.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ErrorTextView extends AppCompatTextView {

    public ErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setErrorText(String error) {
        setText(error);
        setVisibility(TextUtils.isEmpty(error) ? INVISIBLE : VISIBLE);
    }
}
