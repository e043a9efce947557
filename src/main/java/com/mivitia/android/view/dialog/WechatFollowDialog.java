/*
 * Shows a centered dialog with a close control, a confirm button and an image loaded by Glide from
 * the builder's image URL, drawn with rounded corners. Callers set the URL and listener on the
 * Builder, then build and show. onCreate applies the window settings, and initViews binds the
 * views and starts the image load. Close always dismisses; confirm calls the listener and then
 * dismisses, but only when a listener was given.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.mivitia.android.R;
import com.mivitia.android.utils.NetworkUtils;

public class WechatFollowDialog extends Dialog {

    private Builder builder;
    /**
     * Kept for Glide.with, so the image request is tied to this context's lifecycle.
     */
    private Context context;

    private ImageView wechatImage;
    private ImageView confirmButton;

    public WechatFollowDialog(Builder builder, @NonNull Context context) {
        super(context, R.style.NormalDialog);
        this.builder = builder;
        this.context = context;
    }

    public static class Builder{

        String imageUrl;
        View.OnClickListener listener;

        public Builder setListener(View.OnClickListener listener){
            this.listener = listener;
            return this;
        }

        public Builder setImageUrl(String imageUrl){
            this.imageUrl = imageUrl;
            return this;
        }

        public WechatFollowDialog build(Context context){
            return new WechatFollowDialog(this,context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_follow_wechat_subscription_layout);

        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes(); //获取对话框当前的参数值

        setCanceledOnTouchOutside(true);
        lp.gravity = Gravity.CENTER;
        mWindow.setBackgroundDrawableResource(android.R.color.transparent); //设置窗口背景

        mWindow.setAttributes(lp);

        initViews();
    }

    private void initViews(){
        // Nothing is bound without a builder, so the close and confirm controls then have no
        // listeners and no image loads.
        if (builder == null){
            return;
        }

        confirmButton = findViewById(R.id.mConfirmBtn);
        wechatImage = findViewById(R.id.mWechatImg);

        findViewById(R.id.mWechatSubscriptionClose).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Corners are rounded with a 10 dp radius, converted to pixels for the current screen by
        // NetworkUtils.dipToPx.
        Glide.with(context).load(builder.imageUrl).fitCenter()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(NetworkUtils.dipToPx(10.0F)))).into(wechatImage);



        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // Without a listener the tap does nothing and the dialog stays open; with one, the
                // listener runs and then the dialog dismisses.
                if (builder.listener != null){
                    builder.listener.onClick(v);
                    dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Forwards focus changes to the owning activity if one is set; without an owner, only the
     * dialog itself sees them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (getOwnerActivity() != null) {
            getOwnerActivity().onWindowFocusChanged(hasFocus);
        }
    }
}
