/*
 * Owns a full-size overlay on the player layout that switches between a buffering spinner with
 * download speed, a plain spinner, and an error panel with a retry button. getView inflates the
 * overlay on first use, and every show method calls it first, so the child fields are set only
 * after a show call or getView. Each visibility change is also reported to VdsAgent. hideView does
 * nothing until the overlay exists, and leaves it shown while the loading text is visible.
 */
package com.mivitia.android.player.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.R;
import com.mivitia.android.player.ui.common.ErrorEvent;
import com.mivitia.android.view.LoadingView;

/**
 * 加载视图控制器
 */
public class LoadingViewController {

    private RelativeLayout parentLayout;
    private View rootView;
    private LoadingView loadingView;
    private LinearLayout contentLayout;
    private TextView loadingText;
    private TextView speedText;
    private TextView errorText;
    private View retryView;
    private TextView retryButton;

    public LoadingViewController(RelativeLayout parentLayout) {
        this.parentLayout = parentLayout;
    }

    public View getView() {
        if (rootView == null) {
            // Inflated without a parent and then added, so it is attached once; later calls reuse
            // rootView.
            rootView = View.inflate(parentLayout.getContext(), R.layout.player_loading_view, null);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootView.setLayoutParams(param);
            parentLayout.addView(rootView);

            // Children are looked up through parentLayout, so each id is searched across the whole
            // parent and the first match is used.
            loadingView = parentLayout.findViewById(R.id.lv_loading);
            contentLayout = parentLayout.findViewById(R.id.ll_loading_common);
            speedText = parentLayout.findViewById(R.id.tv_loading_speed);
            loadingText = parentLayout.findViewById(R.id.tv_loading_text);
            errorText = parentLayout.findViewById(R.id.mErrorText);
            retryButton = parentLayout.findViewById(R.id.mRetryBtn);
            // retryButton and retryView hold the same view, found by the same id, so visibility
            // changes and the click listener apply to one view.
            retryView = parentLayout.findViewById(R.id.mRetryBtn);
        }
        return rootView;
    }

    /**
     * 显示缓冲进度
     */
    public void showSpeedLoading() {
        View view = getView();
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(speedText, View.VISIBLE);
        loadingText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingText, View.GONE);
        retryView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(retryView, View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(contentLayout, View.VISIBLE);
        // Passing null still makes the root clickable, so taps on the overlay are consumed instead
        // of reaching views beneath.
        rootView.setOnClickListener(null);
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        View view = getView();
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(speedText, View.GONE);
        loadingText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingText, View.GONE);
        rootView.setOnClickListener(null);
        retryView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(retryView, View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(contentLayout, View.VISIBLE);
    }

    /**
     * 隐藏加载视图
     */
    public void hideView() {
        // Does nothing before the first show, and keeps the overlay while loadingText is visible.
        if(rootView != null && loadingText.getVisibility() != View.VISIBLE) {
            View view = getView();
            view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(view, View.GONE);
        }
    }

    /**
     * 更新缓冲时下载的速度
     */
    public void updateSpeed(int what,int speed){
        // 缓存速度
        if (what == 703 && speedText != null) {
            // Only code 703 updates the text, and only while the speed line is visible, so speeds
            // that arrive during plain loading, during an error or before inflation are dropped;
            // speed is formatted into player_loading_speed.
            if (speedText.getVisibility() == View.VISIBLE) {
                speedText.setText(parentLayout.getResources().getString(R.string.player_loading_speed, speed));
            }
        }
    }

    /**
     * 错误提示内容
     */
    public void showError(ErrorEvent errorEvent) {
        // A null event leaves the overlay untouched.
        if (errorEvent == null) {
            return;
        }

        View view = getView();
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);

        // Reached only if the layout has no loading text; the overlay is already visible at this
        // point.
        if (loadingText == null) {
            return;
        }

        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(retryView, View.VISIBLE);
        // showLoading and showSpeedLoading never restore this dimmed background, so it stays after
        // a retry.
        rootView.setBackgroundColor(ContextCompat.getColor(retryView.getContext(), R.color.c_000000_opacity80));
        // Unlike in the show methods, the root stops consuming taps here, so only the retry view
        // reacts.
        rootView.setClickable(false);

        contentLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(contentLayout, View.GONE);
        loadingText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingText, View.GONE);
        speedText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(speedText, View.GONE);
        errorText.setText(errorEvent.getMessage());
        // Each error replaces the retry listener; the view keeps the last listener while it is
        // hidden.
        retryButton.setOnClickListener(errorEvent.getRetryListener());
    }

}
