/*
 * Shows an app-update prompt with a version line, a description, two close controls, an upgrade
 * button and a checkbox. Callers fill the Builder and build. onCreate binds the views, routes the
 * three buttons to onClick and the checkbox to AdsPrefs, and then bindData applies the force flag
 * and the texts. In force mode the close controls and the prompt row are hidden and the dialog
 * cannot be cancelled, so only upgrade closes it. show, cancel and dismiss swallow exceptions, so
 * callers never see window failures.
 */
package com.mivitia.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.mivitia.android.R;
import com.mivitia.android.utils.AdsPrefs;

@NBSInstrumented
public class UpdateAppDialog extends Dialog implements View.OnClickListener {


    private Builder builder;

    private ImageView closeIcon;

    private TextView descText;

    private TextView versionText;

    private TextView closeButton;

    private View upgradeButton;
    private CheckBox checkBox;
    
    private LinearLayout promptLayout;

    /**
     * Private, so instances come only from Builder.build.
     */
    private UpdateAppDialog(Builder builder, Context context){
        super(context,R.style.NormalDialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_update_new_app);

        descText = findViewById(R.id.tv_des);
        versionText = findViewById(R.id.tv_version);
        closeIcon = findViewById(R.id.iv_close);
        closeButton = findViewById(R.id.btn_close);
        upgradeButton = findViewById(R.id.btn_upgrate);
        promptLayout = findViewById(R.id.ll_prompt);
        closeButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        checkBox = findViewById(R.id.chx);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Stores the inverse of the box under the version name: checking it saves false,
                // and unchecking it saves true. A version name left unset is stored as "null",
                // the name isNewVersionPrompt reads for a null version.
                AdsPrefs.setNewVersionPrompt(String.valueOf(builder.versionName), !isChecked);
            }
        });
        bindData();
    }

    private void bindData(){
        // Force mode is applied first, from forceUpdate, and then the texts are filled in.
        applyForceUpdate(builder.forceUpdate);
        // A null or empty version name or description leaves the layout's default text in place.
        if (!TextUtils.isEmpty(builder.versionName)){
            versionText.setText(getContext().getString(R.string.new_version,builder.versionName));
        }

        if (!TextUtils.isEmpty(builder.desc)){
            descText.setText(builder.desc);
        }
    }

    /**
     * Acts only when true; false leaves every control visible and the dialog cancelable as
     * constructed. With true, setCancelable(false) stops Back and outside taps from closing the
     * dialog.
     */
    private void applyForceUpdate(boolean forceUpdate) {

        if(forceUpdate){
            closeIcon.setVisibility(View.GONE);
            // The close button becomes INVISIBLE rather than GONE, so it keeps its space in the
            // layout, while the icon and the prompt row are removed entirely; VdsAgent is told
            // about the two visibility changes it tracks.
            closeButton.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(closeButton, View.INVISIBLE);
            promptLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(promptLayout, View.GONE);
            setCancelable(!forceUpdate);
        }

    }
    @Override
    public void show() {
        // Any exception from showing is caught and dropped, and the VdsAgent report is skipped
        // with it, so the caller cannot tell whether the dialog appeared.
        try {
            super.show();
            VdsAgent.showDialog(this);
        } catch (Exception e) {}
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
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_upgrate:
                // The listener runs before dismiss; in force mode this is the only control that
                // closes the dialog.
                if (builder.upgradeListener != null){
                    builder.upgradeListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (getOwnerActivity() != null) {
            getOwnerActivity().onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * The fields are package-level so the dialog reads them directly.
     */
    public static class Builder{

        CharSequence desc;
        CharSequence versionName;
        boolean forceUpdate;

        private View.OnClickListener upgradeListener;

        public Builder setForceUpdate(boolean forceUpdate){
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder setVersionName(CharSequence versionName){
            this.versionName = versionName;
            return this;
        }

        public Builder setDesc(CharSequence desc){
            this.desc = desc;
            return this;
        }

        public Builder setUpgradeListener(View.OnClickListener listener){
            this.upgradeListener = listener;
            return this;
        }

        public UpdateAppDialog build(Context context){
            return new UpdateAppDialog(this,context);
        }

    }

}
