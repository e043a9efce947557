/*
 * Shows a spinner dialog whose image drawable is a frame animation, started as soon as the content
 * is created. onDismiss stops the animation, but it runs only if this dialog is registered as a
 * dismiss listener, which this class does not do itself.
 */
package com.mivitia.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.mivitia.android.R;

public class LoadingDialog extends Dialog implements DialogInterface.OnDismissListener {
    private AnimationDrawable animation;
    private ImageView loadingImage;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    public LoadingDialog(Context context, String loadingText) {
        super(context, R.style.LoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_loading);

        loadingImage = findViewById(R.id.img_loading);


        // The layout's image must carry an AnimationDrawable, or this cast throws. The animation
        // starts on the first show, because that is when onCreate runs.
        animation = (AnimationDrawable) loadingImage.getDrawable();
        animation.start();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check covers a dismiss callback that arrives before onCreate, when no animation
        // has been read yet.
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (getOwnerActivity() != null) {
            getOwnerActivity().onWindowFocusChanged(hasFocus);
        }
    }
}
