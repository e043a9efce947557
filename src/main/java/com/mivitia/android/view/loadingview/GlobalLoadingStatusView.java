/*
 * Full-area status panel that shows an icon and message for the loading, failed and empty states,
 * hides itself once content has loaded, and runs a retry callback when the failed state is tapped.
 * setStatus picks the icon, text, click listener and visibility from a numeric status code, and
 * onClick runs only after the failed state has set this view as its own listener. Visibility
 * changes are also reported to an analytics hook, and clicks are wrapped in instrumentation enter
 * and exit calls.
 */
package com.mivitia.android.view.loadingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.mivitia.android.R;

/**
 * There is no (Context, AttributeSet) constructor, so this view can only be created in code.
 */
@SuppressLint("ViewConstructor")
@NBSInstrumented
public class GlobalLoadingStatusView extends LinearLayout implements View.OnClickListener {

    private final TextView messageView;
    private final ImageView iconView;
    private final Runnable retryAction;

    public GlobalLoadingStatusView(Context context, final Runnable retryAction) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // attachToRoot true makes the inflated children part of this layout, which findViewById
        // below needs.
        LayoutInflater.from(context).inflate(R.layout.view_global_loading_status, this, true);
        iconView = this.findViewById(R.id.image);
        messageView = this.findViewById(R.id.text);

        this.retryAction = retryAction;

        this.setBackgroundColor(0xfff0f0f0);
    }

    public void setMsgViewVisibility(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        messageView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(messageView, visibility);
    }

    /**
     * Unknown codes keep the loading icon and empty string, stay visible and are not clickable;
     * code 2 hides the view but still resets the icon and text.
     */
    public void setStatus(int status) {
        int iconId = R.drawable.loading;
        int strId = R.string.str_none;
        boolean show = true;
        OnClickListener listener = null;

        switch (status) {
            // loading
            case LoadingViewManager.STATUS_LOADING:
                strId = R.string.loading;
                break;
            // loaded
            case LoadingViewManager.STATUS_LOAD_SUCCESS:
                show = false;
                break;
            // load failed, click to retry
            case LoadingViewManager.STATUS_LOAD_FAILED:
                iconId = R.drawable.icon_failed;
                strId = R.string.load_failed;
                listener = this;
                break;
            // loaded, but empty
            case LoadingViewManager.STATUS_EMPTY_DATA:
                iconId = R.drawable.icon_empty;
                strId = R.string.empty;
                break;
		}

        iconView.setImageResource(iconId);
        // Passing null for every status except failed removes the retry listener from a reused
        // view.
        setOnClickListener(listener);

        messageView.setText(strId);

        int visibility = show ? VISIBLE : GONE;
        setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
    	NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);

        // A null retry action makes the click do nothing beyond the instrumentation calls.
        if (retryAction != null) {
            retryAction.run();
        }
    	NBSActionInstrumentation.onClickEventExit();
	}
}
