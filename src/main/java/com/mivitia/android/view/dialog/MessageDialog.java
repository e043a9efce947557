/*
 * Builds a simple confirm dialog from a fluent builder: callers set the message, button texts and
 * listeners on MessageDialogBuilder, then build creates the dialog and show inflates it. All
 * builder values are read once in onCreate through setupViews, so builder changes made after the
 * dialog is created do not reach its views. Each button runs its listener, if any, and then
 * dismisses. The button layout is chosen by an integer mode, and show, cancel and dismiss catch
 * and drop any exception from the base Dialog.
 */
package com.mivitia.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mivitia.android.R;

public class MessageDialog extends Dialog {

    private TextView negativeButton;
    private TextView positiveButton;
    private TextView messageView;
    private View gapView;
    private View horizontalGapView;
    private View contentLayout;
    private TextView subMessageView;
    private View buttonContainer;
    private boolean cancelable = true;


    private MessageDialogBuilder builder;

    /**
     * Private, so instances come only from MessageDialogBuilder.build; the builder is kept and
     * read later in onCreate.
     */
    private MessageDialog(MessageDialogBuilder builder, Context context) {
        super(context, R.style.NormalDialog);
        this.builder = builder;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_normal);
        contentLayout = findViewById(R.id.ll_content);
        negativeButton = findViewById(R.id.negative);
        positiveButton = findViewById(R.id.positive);
        messageView = findViewById(R.id.message);
        gapView = findViewById(R.id.v_gap);
        horizontalGapView = findViewById(R.id.h_gap);
        buttonContainer = findViewById(R.id.btn_container);
        subMessageView = findViewById(R.id.sub_message);
        setupViews();
    }

    private void setupViews() {
        // Only a false value is passed on to setCancelable; when true, the Dialog's own cancelable
        // state is left as it is.
        cancelable = builder.cancelable;
        if (!cancelable) {
            setCancelable(cancelable);
        }
        if (builder.message != null) {
            // HTML messages ignore messageGravity: they are centered only when centerMessage is
            // set and left-aligned otherwise. Plain messages use messageGravity, which defaults to
            // Gravity.CENTER.
            if (builder.htmlMessage) {
                messageView.setText(Html.fromHtml(builder.message.toString()));
                if (builder.centerMessage) {
                    messageView.setGravity(Gravity.CENTER);
                } else {
                    messageView.setGravity(Gravity.LEFT);
                }
            } else {
                messageView.setGravity(builder.messageGravity);
                messageView.setText(builder.message);
            }
        }

        // Without negativeText the button keeps whatever text it already has.
        if (builder.negativeText != null) negativeButton.setText(builder.negativeText);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still open; with no
                // listener the tap just closes it.
                if (builder.negativeListener != null)
                    builder.negativeListener.onClick(v);
                dismiss();
            }
        });

        if (builder.positiveText != null) {
            positiveButton.setText(builder.positiveText);
        }

        // positiveTextColor is a color resource id resolved through ContextCompat; 0, the default,
        // or any value below it leaves the current color.
        if (builder.positiveTextColor > 0) {
            positiveButton.setTextColor(ContextCompat.getColor(getContext(), builder.positiveTextColor));
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.positiveListener != null)
                    builder.positiveListener.onClick(v);
                dismiss();
            }
        });

        // The sub-message view is made visible only when text is given; otherwise it keeps its
        // layout visibility.
        if (builder.subMessage != null) {
            subMessageView.setVisibility(View.VISIBLE);
            subMessageView.setText(builder.subMessage);
        }

        // Unlike the button colors, subMessageColor is applied as a raw color int, not as a
        // resource id.
        if (builder.subMessageColor != 0) subMessageView.setTextColor(builder.subMessageColor);

        if (builder.negativeTextColor > 0) {
            negativeButton.setTextColor(ContextCompat.getColor(getContext(), builder.negativeTextColor));

        }
        setButtonMode(builder.buttonMode);
    }


    /**
     * Mode 0 keeps both buttons, 1 keeps only the negative button and 2 only the positive one, and
     * 3 hides the gap view and the whole button row. In modes 1 and 2 the divider between the
     * buttons is hidden and the remaining button gets the chx_tv_white background. Any other value
     * behaves like 0.
     */
    private void setButtonMode(int buttonMode) {
        switch (buttonMode) {
            case 0:
                break;
            case 1:
                horizontalGapView.setVisibility(View.GONE);
                positiveButton.setVisibility(View.GONE);
                negativeButton.setBackgroundResource(R.drawable.chx_tv_white);
                break;
            case 2:
                horizontalGapView.setVisibility(View.GONE);
                negativeButton.setVisibility(View.GONE);
                positiveButton.setBackgroundResource(R.drawable.chx_tv_white);
                break;
            case 3:
                gapView.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    public void show() {
        // Exceptions from the base show are caught and dropped, so the caller gets no error if
        // showing fails.
        try {
            super.show();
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes of the dialog window are forwarded to the owner activity when one is set,
        // so it can react to the dialog gaining or losing focus.
        if (getOwnerActivity() != null) {
            getOwnerActivity().onWindowFocusChanged(hasFocus);

        }
    }

    /**
     * Only button mode, message, texts and listeners have setters here; the other fields keep
     * their defaults unless set directly from within the package, and cancelable defaults to
     * false.
     */
    public static class MessageDialogBuilder {
        CharSequence message;
        CharSequence negativeText;
        CharSequence positiveText;
        View.OnClickListener negativeListener;
        View.OnClickListener positiveListener;
        /**
         * 0 shows both buttons; the meaning of each mode is in setButtonMode.
         */
        int buttonMode  = 0;
        boolean cancelable;
        int messageGravity = Gravity.CENTER;
        int positiveTextColor;
        int negativeTextColor;
        boolean htmlMessage = false;
        boolean centerMessage = false;
        String subMessage;
        int subMessageColor;


        public MessageDialogBuilder setButtonMode(int buttonMode) {
            this.buttonMode = buttonMode;
            return this;
        }


        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public MessageDialogBuilder setPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public MessageDialogBuilder setNegativeListener(View.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public MessageDialogBuilder setPositiveListener(View.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }


        /**
         * Each call creates a new dialog holding this builder, so dialogs built from one builder
         * share its values.
         */
        public MessageDialog build(Context context) {
            return new MessageDialog(this, context);
        }
    }
}
