/*
 * Shows a centered explanation dialog with a fixed layout and a single confirm button, configured
 * through ScoreExplanationDialogBuilder. build creates the dialog, and onCreate inflates the
 * layout, makes the window background transparent, turns on dismissal by outside touch and then
 * wires the button from the builder.
 */
package com.mivitia.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivitia.android.R;

/**
 * 分数说明弹出框
 */

public class ScoreExplanationDialog extends Dialog {

    private TextView confirmButton;
    private ScoreExplanationDialogBuilder builder;

    public ScoreExplanationDialog(ScoreExplanationDialogBuilder builder,@NonNull Context context) {
        super(context, R.style.NormalDialog);
        this.builder = builder;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score_type_explanation_layout);


        Window window = getWindow();
        WindowManager.LayoutParams param = window.getAttributes();

        setCanceledOnTouchOutside(true);
        param.gravity = Gravity.CENTER;
        // The theme's window background is replaced with transparent, so only the inflated layout
        // is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(param);

        setupViews();
    }


    private void setupViews() {
        // With no builder the confirm button gets no click handler, so the dialog can only be
        // closed by an outside touch or by cancelling.
        if (builder == null) return;
        confirmButton = findViewById(R.id.mConfirmBtn);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only when a confirm listener is set; without one, tapping
                // confirm leaves it open.
                if (builder.confirmListener != null){
                    builder.confirmListener.onClick(v);
                    dismiss();
                }


            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes are forwarded to the owner activity when one is set.
        if (getOwnerActivity() != null) {
            getOwnerActivity().onWindowFocusChanged(hasFocus);
        }
    }

    public static class ScoreExplanationDialogBuilder {

        View.OnClickListener confirmListener;



        public ScoreExplanationDialogBuilder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }



        public ScoreExplanationDialog build(Context context) {
            return new ScoreExplanationDialog(this, context);
        }
    }
}
