/*
 * The player's bottom bar over the bound video view: a play/pause button, the played and total
 * time and a seek bar. While the video plays it refreshes the bar every second and reports the
 * position to the host (PlayerCallback.onPlaybackProgress); play and pause go through the host's
 * checkPlayable and onPauseStateChanged. pause holds the video for the host (a call, mobile data,
 * the VIP limit) and syncPlayState plays a held video again. Dragging the bar shows the host's
 * seek preview and seeks on release; a gesture seek moves the bar with seekTo and seeks with
 * endSeek. getCurrentTime keeps the last position shown after the player has gone.
 */
package com.mivitia.android.player.ui.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivitia.android.R;
import com.mivitia.android.player.ui.control.PlayerCallback;
import com.mivitia.android.player.ui.util.TimeFormatter;

import org.ixleria.mediaplayer.KoolVideoView;

public class MediaController extends LinearLayout {
    private static final int REFRESH_INTERVAL = 1000;

    private TextView playButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private KoolVideoView videoView;
    private PlayerCallback playerData;
    private int currentTime;
    private int totalTime;
    /**
     * Target of a seek in progress (bar drag or gesture), -1 when none.
     */
    private int seekPosition = -1;
    private boolean held;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            showPlayState();
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser) {
                showPosition(progress);
                seekPosition = progress;
                if (playerData != null && totalTime > 0) {
                    playerData.showSeekPreview(TimeFormatter.formatDuration(progress), (int) (progress * 100L / totalTime));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            removeCallbacks(refreshTask);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (playerData != null) {
                playerData.hideSeekPreview();
            }
            endSeek();
        }
    };

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playButton = findViewById(R.id.tv_play);
        currentTimeView = findViewById(R.id.tv_play_time);
        totalTimeView = findViewById(R.id.tv_total_time);
        seekBar = findViewById(R.id.player_seekbar);
        playButton.setOnClickListener(v -> playOrPause());
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    public void bind(KoolVideoView videoView, PlayerCallback playerData) {
        this.videoView = videoView;
        this.playerData = playerData;
    }

    public void playOrPause() {
        if (videoView == null) {
            return;
        }
        held = false;
        if (videoView.isPlaying()) {
            videoView.pause();
            if (playerData != null) {
                playerData.onPauseStateChanged(true);
            }
        } else if (playerData == null || playerData.checkPlayable()) {
            videoView.start();
            if (playerData != null) {
                playerData.onPauseStateChanged(false);
            }
        }
        showPlayState();
    }

    public void pause() {
        if (getVideoPlayStatus()) {
            videoView.pause();
            held = true;
            if (playerData != null) {
                playerData.onPauseStateChanged(true);
            }
        }
        showPlayState();
    }

    /**
     * Plays a video that pause held again, then shows the player's state.
     */
    public void syncPlayState() {
        if (held && videoView != null) {
            held = false;
            videoView.start();
            if (playerData != null) {
                playerData.onPauseStateChanged(false);
            }
        }
        showPlayState();
    }

    /**
     * Shows the player's state and position, and keeps refreshing while it plays.
     */
    private void showPlayState() {
        removeCallbacks(refreshTask);
        boolean playing = getVideoPlayStatus();
        playButton.setText(playing ? R.string.player_pause : R.string.player_play);
        if (videoView == null || seekPosition >= 0) {
            return;
        }
        int duration = videoView.getDuration();
        if (duration > 0) {
            if (duration != totalTime) {
                setTotalTime(duration);
            }
            currentTime = videoView.getCurrentPosition();
            showPosition(currentTime);
            seekBar.setProgress(currentTime);
        }
        if (playing) {
            if (playerData != null) {
                playerData.onPlaybackProgress(currentTime);
            }
            postDelayed(refreshTask, REFRESH_INTERVAL);
        }
    }

    /**
     * Back to the start for a new video.
     */
    public void refresh() {
        seekPosition = -1;
        held = false;
        currentTime = 0;
        setTotalTime(0);
        seekBar.setProgress(0);
        showPosition(0);
        showPlayState();
    }

    /**
     * The video has ended: refreshing stops.
     */
    public void clear() {
        removeCallbacks(refreshTask);
        playButton.setText(R.string.player_play);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Moves the bar to the position; the video seeks there at endSeek.
     */
    public void seekTo(int msec) {
        seekPosition = msec;
        seekBar.setProgress(msec);
        showPosition(msec);
    }

    public void endSeek() {
        if (seekPosition >= 0 && videoView != null) {
            videoView.seekTo(seekPosition);
            currentTime = seekPosition;
        }
        seekPosition = -1;
        showPlayState();
    }

    public void setTotalTime(int time) {
        totalTime = Math.max(time, 0);
        seekBar.setMax(totalTime);
        totalTimeView.setText(TimeFormatter.formatDuration(totalTime));
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    /**
     * The video's length, -1 while it is unknown.
     */
    public int getDuration() {
        return videoView != null ? videoView.getDuration() : -1;
    }

    public int getProgress() {
        if (seekPosition >= 0) {
            return seekPosition;
        }
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    public void setSeekBarEnable(boolean enable) {
        seekBar.setEnabled(enable);
    }

    public boolean getVideoPlayStatus() {
        return videoView != null && videoView.isPlaying();
    }

    private void showPosition(int msec) {
        currentTimeView.setText(TimeFormatter.formatDuration(msec));
    }
}
