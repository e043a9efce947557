/*
 * Shows a simple notice dialog whose only button dismisses it. show, cancel and dismiss catch and
 * drop any exception, so calling them when the window can no longer be used has no visible effect.
 * show also reports the dialog to VdsAgent, but only when showing succeeds.
 */
package com.mivitia.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.R;

public class NoOpenCourseDialog extends Dialog {

    public NoOpenCourseDialog(Context context) {
        super(context,R.style.NormalDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_dialog_no_open_course);
        // The method reference wires the button: onConfirmClick reports the click to VdsAgent and
        // then closes through the guarded dismiss below.
        findViewById(R.id.btn).setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        VdsAgent.lambdaOnClick(view);
        dismiss();
    }


    @Override
    public void show() {
        try {
            super.show();
            VdsAgent.showDialog(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

}
