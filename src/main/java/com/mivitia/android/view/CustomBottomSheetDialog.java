/*
 * A bottom sheet dialog built from a builder that holds the context, the content view and the peek
 * height. The constructor copies the builder's values and calls setup, which places the content
 * and then configures the sheet container around it.
 */
package com.mivitia.android.view;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mivitia.android.R;

public class CustomBottomSheetDialog extends BottomSheetDialog {
    private Context context;
    private View content;
    private int peekHeight;


    public CustomBottomSheetDialog(CustomBottomSheetDialogBuilder builder) {
        super(builder.context);
        this.context = builder.context;
        this.content = builder.content;
        this.peekHeight = builder.peekHeight;
        setup();
    }

    private void setup() {
        setContentView(content);
        // The content's parent exists only after setContentView, so this must follow it; that
        // parent is the sheet that takes the peek height and the rounded background.
        BottomSheetBehavior.from((View) content.getParent()).setPeekHeight(peekHeight);
        ((View) content.getParent()).setBackground(ContextCompat.getDrawable(context, R.drawable.bg_corner_rt_lt_10_ffffff_solid));
    }

    /**
     * Unset fields stay null or 0, and build needs both the context and the content set before it
     * is called.
     */
    public static class CustomBottomSheetDialogBuilder {
        private Context context;
        private int peekHeight;
        private View content;

        public CustomBottomSheetDialogBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public CustomBottomSheetDialogBuilder setPeekHeight(int peekHeight) {
            this.peekHeight = peekHeight;
            return this;
        }

        public CustomBottomSheetDialogBuilder setContent(View content) {
            this.content = content;
            return this;
        }

        public CustomBottomSheetDialog build() {
            return new CustomBottomSheetDialog(this);
        }

    }
}
