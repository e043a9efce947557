/*
 * Shows a centered ad dialog made of an image loaded from a URL and a close control. The Builder
 * carries the URL and an OnAdClickListener; onCreate configures the window, and initViews wires
 * both clicks and starts the Glide load. Tapping the image reports the tapped view to the listener
 * and then always dismisses, so the caller acts after the dialog has closed. The close control and
 * outside taps dismiss without any callback.
 */
package com.mivitia.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.mivitia.android.R;

public class HomeAdDialog extends Dialog {

    /**
     * Kept for Glide.with so the image request follows this context's lifecycle.
     */
    private Context context;
    private Builder builder;

    private ImageView adImage;
    private View closeView;

    public HomeAdDialog(Builder builder, @NonNull Context context) {
        super(context, R.style.NormalDialog);
        this.builder = builder;
        this.context = context;
    }

    public static class Builder{

        String imageUrl;
        OnAdClickListener listener;

        public Builder setImageUrl(String imageUrl){
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setListener(OnAdClickListener listener){
            this.listener = listener;
            return this;
        }

        public HomeAdDialog build(Context context){
            return new HomeAdDialog(this,context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_ad_layout);

        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes(); //获取对话框当前的参数值

        setCanceledOnTouchOutside(true);
        lp.gravity = Gravity.CENTER;
        mWindow.setBackgroundDrawableResource(android.R.color.transparent); //设置窗口背景

        mWindow.setAttributes(lp);

        initViews();
    }

    private void initViews(){
        // Without a builder the image stays empty and neither view responds to taps.
        if (builder == null){
            return;
        }

        adImage = findViewById(R.id.mAdImg);
        closeView = findViewById(R.id.mAdClose);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The listener runs before dismiss. dismiss runs even when no listener is set, so a tap on
        // the ad always closes the dialog.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (builder.listener != null){
                    builder.listener.onAdClick(v);
                }

                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The load starts only after both listeners are attached, so the image is tappable before
        // it has finished loading.
        Glide.with(context).load(builder.imageUrl).fitCenter().into(adImage);
    }

    /**
     * Callback for a tap on the ad image; it receives the image view that was tapped.
     */
    public interface OnAdClickListener{
        void onAdClick(View view);
    }

    /**
     * Forwards focus changes to the owning activity when one has been set.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (getOwnerActivity() != null) {
            getOwnerActivity().onWindowFocusChanged(hasFocus);
        }
    }
}
