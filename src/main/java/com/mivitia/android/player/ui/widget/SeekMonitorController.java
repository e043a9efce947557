/*
 * Shows a centered seek bar and time readout while a horizontal swipe scrubs playback. onDrag
 * treats distanceX as a running total and seeks by its change since the previous call. That change
 * is scaled to screen width, added to the current progress, clamped to the duration and passed to
 * MediaController.seekTo. endDrag finishes the seek, clears the drag baseline and hides the view.
 * The view is inflated in the constructor, so it exists before any gesture arrives.
 */
package com.mivitia.android.player.ui.widget;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.R;
import com.mivitia.android.player.ui.controller.MediaController;
import com.mivitia.android.player.ui.util.TimeFormatter;

/**
 * 快进、快退 手势左右滑动时的进度控制器
 */
public class SeekMonitorController {

    private RelativeLayout parentLayout;
    private View view;
    private TextView timeText;
    private SeekBar seekBar;

    private MediaController mediaController;
    /**
     * Holds the previous distanceX; a value within 0.0001 of zero marks the start of a new drag.
     */
    private float accumulatedDrag = 0; // 累计拖动距离

    public SeekMonitorController(RelativeLayout relativeLayout, MediaController mediaController) {
        this.mediaController = mediaController;
        this.parentLayout = relativeLayout;

        getView();
    }

    public View getView() {
        if (view == null) {
            view = View.inflate(parentLayout.getContext(), R.layout.player_seek_monitor_view, null);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(param);
            parentLayout.addView(view);

            // Children are searched through the whole parent layout, so the first view with each
            // id is used.
            seekBar = parentLayout.findViewById(R.id.monitorSeekBar);
            timeText = parentLayout.findViewById(R.id.dragTimeTv);
        }
        return view;
    }

    /**
     * 显示视图
     */
    public void showProgress(String seekTime, int currentProgress) {
        if (view == null) {
            View view = getView();
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        }

        if (seekBar != null) {
            // currentProgress is treated as a percentage, since the bar's maximum is fixed at 100.
            seekBar.setMax(100);
            seekBar.setProgress(currentProgress);
        }

        if (timeText != null) {
            timeText.setText(seekTime);
        }

        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        // A null listener still makes the view clickable, so taps on it are consumed.
        view.setOnClickListener(null);
    }

    public void onDrag(float distanceX) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        }

        // The first event of a drag only records the baseline; no seek happens until the second
        // event.
        if (accumulatedDrag <= 0.0001f && accumulatedDrag > -0.0001f) {
            accumulatedDrag = distanceX;
            return;
        }

        // 手势拖动的偏移量距离
        float deltaDrag = distanceX - accumulatedDrag;
        // The baseline moves before the 3-pixel check below, so a series of steps under 3 is
        // discarded rather than added up.
        accumulatedDrag = distanceX;

        int duration = mediaController.getDuration();
        // A duration of -1 skips seeking entirely, though the baseline has already moved.
        if (mediaController != null && duration != -1) {

            // 获取当前进度
            int progress = mediaController.getProgress();

            // 2级防抖; 如果偏移量太小，不处理
            if (Math.abs(deltaDrag) < 3f) {
                return;
            }

            int offset = toSeekDelta(deltaDrag);
            // The result is the absolute target position, not a delta; e.g. progress 5000 with an
            // offset of -8000 clamps to 0.
            int target = clampPosition(offset, progress, duration);

            mediaController.seekTo(target);
            showTime(target);

            if (seekBar != null) {
                seekBar.setMax(100);
                // Percent of the duration, e.g. 30000 of 120000 gives 25.
                seekBar.setProgress(target * 100 / duration);
            }
        }
    }

    /**
     * 结束拖动时
     */
    public void endDrag() {
        if (mediaController != null) {
            mediaController.endSeek();
            // Cleared so the next drag's first event becomes a fresh baseline.
            accumulatedDrag = 0;
            hide();
        }
    }

    private void showTime(int time) {
        time = (time < 0) ? 0 : time;
        String timeText = TimeFormatter.formatDuration(time);
        if (this.timeText != null) {
            this.timeText.setText(timeText);
        }
    }

    public int toSeekDelta(float deltaDragX) {
        DisplayMetrics dm =  parentLayout.getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        float dimen = 123;
        float percent = 1000/(float)width;
        // offset = drag x 123 x 1000 / screen width, truncated toward zero; e.g. 10 px on a 1080
        // px screen gives 1138, and a swipe across the full width gives 123000.
        float total = deltaDragX * dimen * percent;
        return (int)total;
    }

    /**
     * 隐藏视图
     */
    public void hide() {
        if (view != null) {
            View view = getView();
            view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(view, View.GONE);
        }
    }

    /**
     * The lower bound is checked only when moving back and the upper bound only when moving
     * forward.
     */
    private int clampPosition(int offset, int progress, int max) {
        int next = progress + offset;
        if (offset < 0) {
            return (next < 0) ? 0 : next;
        }
        return (next > max) ? max : next;
    }

}
