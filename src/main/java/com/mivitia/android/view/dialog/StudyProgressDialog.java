/*
 * Shows a centered dialog that explains one of two progress measures, picked by the builder's
 * type, with a single confirm button. StudyProgressDialogBuilder collects the type and the
 * listener. build creates the dialog, and onCreate inflates the layout, makes the window
 * background transparent, turns on dismissal by outside touch and then fills the texts in
 * setupViews.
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

public class StudyProgressDialog extends Dialog {

    private TextView confirmButton;
    private TextView progressTitle;
    private TextView explanationTitle1;
    private TextView explanationTitle2;
    private TextView explanationContent1;
    private TextView explanationContent2;
    private StudyProgressDialogBuilder builder;

    public StudyProgressDialog(StudyProgressDialogBuilder builder,@NonNull Context context) {
        super(context, R.style.NormalDialog);
        this.builder = builder;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_study_progress_layout);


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
        // With no builder, no view is looked up, no text is filled and the confirm button has no
        // handler.
        if (builder == null) return;
        confirmButton = findViewById(R.id.mConfirmBtn);
        progressTitle = findViewById(R.id.mProgressTitle);
        explanationTitle1 = findViewById(R.id.mExplainationTitle1);
        explanationTitle2 = findViewById(R.id.mExplainationTitle2);
        explanationContent1 = findViewById(R.id.mExplainationContent1);
        explanationContent2 = findViewById(R.id.mExplainationContent2);

        // Type 0, the default, fills the title and two question-and-answer pairs about learning
        // progress, given as lessons studied over all lessons. Type 1 fills them about practice
        // progress, given as questions answered over all questions. Any other type leaves the
        // layout's own texts.
        if (builder.type == 0){
            progressTitle.setText("学习进度");
            explanationTitle1.setText("什么是学习进度？");
            explanationContent1.setText("在每个学科或者章节后会有当前学科及章节的学习进度统计，用于记录您已学习的课程数量");
            explanationTitle2.setText("学习进度是如何计算的呢？");
            explanationContent2.setText("在当前学科或者章节下，学习进度=您已学习的课程数量/全部课程数量");
        }else if (builder.type == 1){
            progressTitle.setText("刷题进度");
            explanationTitle1.setText("什么是刷题进度？");
            explanationContent1.setText("在每个学科或者章节后会有当前学科及章节的刷题进度统计，用于记录您已答过的习题数量？");
            explanationTitle2.setText("刷题进度是如何计算的呢？");
            explanationContent2.setText("在当前学科或者章节下，刷题进度=您已作答过的习题数量/全部习题数量");
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only when a confirm listener is set; otherwise the tap does
                // nothing and the dialog stays open until it is touched outside.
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

    public static class StudyProgressDialogBuilder {
        /**
         * 0 selects the learning progress texts and 1 the practice progress texts; other values
         * leave the layout texts unchanged.
         */
        int type = 0;
        View.OnClickListener confirmListener;


        public StudyProgressDialogBuilder setType(int type) {
            this.type = type;
            return this;
        }


        public StudyProgressDialogBuilder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }



        public StudyProgressDialog build(Context context) {
            return new StudyProgressDialog(this, context);
        }
    }
}
