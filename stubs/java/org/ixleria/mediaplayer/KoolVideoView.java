/*
 * Stand-in for the video view of the maker's engine (org.ixleria.mediaplayer), which no registry
 * serves: a SurfaceView that plays a URI through android.media.MediaPlayer. setVideoURI prepares
 * the stream at once (the picture joins when the surface exists; an online one once the engine
 * has read its play list); start, pause, seekTo and setSpeed called before it is prepared take
 * effect when it is. The player's prepared, buffering, completion, error and info events reach
 * the IMediaPlayer listeners with this view as the player. Info codes are MediaPlayer's; errors
 * carry the engine's extras: a play list that the server refuses is -1139 with the server's answer
 * as message, a stream that cannot be read -5, a local file that cannot be played -1141. The view
 * keeps the video's aspect ratio inside its size. The engine's download cache, stream token,
 * server time and skip mode have no counterpart here: the stream is played directly.
 */
package org.ixleria.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class KoolVideoView extends SurfaceView implements IMediaPlayer, SurfaceHolder.Callback {
    private static final String TAG = "KoolVideoView";
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int ERROR_PLAY_LIST_REFUSED = -1139;
    private static final int ERROR_NETWORK = -5;
    private static final int ERROR_INVALID_FILE = -1141;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Uri uri;

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private LoudnessEnhancer loudnessEnhancer;
    private int state = STATE_IDLE;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private float speed = 1f;
    private int volumeMagX = 1;
    private int logLevel;
    private int videoWidth;
    private int videoHeight;

    private OnPreparedListener onPreparedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public KoolVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setToken(String token) {
    }

    public void setCacheEnable(boolean enable) {
    }

    public void setCacheDir(String cacheDir) {
    }

    public void setTimestamp(long timestamp) {
    }

    public void setSkipBMode(boolean skipBMode) {
    }

    public void setCacheStopFlag(boolean stop) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    /**
     * Drops the current stream and prepares the new one; it starts when start() is called.
     */
    public void setVideoURI(Uri uri) {
        releasePlayer();
        this.uri = uri;
        startWhenPrepared = false;
        seekWhenPrepared = 0;
        videoWidth = 0;
        videoHeight = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            state = STATE_PREPARED;
            log("prepared, duration " + mp.getDuration());
            if (seekWhenPrepared > 0) {
                seekTo(seekWhenPrepared);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this, 0);
            }
            if (startWhenPrepared) {
                start();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(this, percent);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            state = STATE_COMPLETED;
            startWhenPrepared = false;
            log("completed");
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this, 0);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> reportError(what, unplayable(), "MediaPlayer " + extra));
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            log("info " + what + "/" + extra);
            return onInfoListener != null && onInfoListener.onInfo(this, what, extra);
        });
        state = STATE_PREPARING;
        if (isOnline()) {
            readPlayList(mediaPlayer);
        } else {
            open();
        }
    }

    /**
     * Reads the play list as the engine does before it plays, on a thread of its own; a refusal or
     * a failed read ends in an error, otherwise MediaPlayer opens the stream (unless another one
     * has been set meanwhile).
     */
    private void readPlayList(final MediaPlayer player) {
        final Uri source = uri;
        new Thread(() -> {
            int error = 0;
            String message = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(source.toString()).openConnection();
                if (connection.getResponseCode() >= 400) {
                    error = ERROR_PLAY_LIST_REFUSED;
                    try (InputStream answer = connection.getErrorStream()) {
                        message = answer == null ? "HTTP " + connection.getResponseCode()
                                : new String(answer.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
                connection.disconnect();
            } catch (IOException e) {
                error = ERROR_NETWORK;
                message = e.toString();
            }
            final int extra = error;
            final String answer = message;
            mainHandler.post(() -> {
                if (player != mediaPlayer) {
                    return;
                }
                if (extra != 0) {
                    reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, extra, answer);
                } else {
                    open();
                }
            });
        }, TAG).start();
    }

    private void open() {
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            applyVolumeMagX();
        } catch (Exception e) {
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, unplayable(), e.getMessage());
        }
    }

    private boolean isOnline() {
        return uri.getScheme() != null && uri.getScheme().startsWith("http");
    }

    /**
     * The engine's extra for a source that MediaPlayer cannot open or play.
     */
    private int unplayable() {
        return isOnline() ? ERROR_NETWORK : ERROR_INVALID_FILE;
    }

    private boolean reportError(int what, int extra, String message) {
        state = STATE_ERROR;
        startWhenPrepared = false;
        log("error " + what + "/" + extra + " " + message);
        if (onErrorListener != null) {
            onErrorListener.onError(this, what, extra, message);
        }
        return true;
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            state = STATE_PLAYING;
            applySpeed();
        }
        startWhenPrepared = true;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state = STATE_PAUSED;
        }
        startWhenPrepared = false;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    /**
     * Ends playback and frees the player; the next setVideoURI opens a new one.
     */
    @Override
    public void stop() {
        releasePlayer();
        startWhenPrepared = false;
    }

    public void stopPlayback() {
        stop();
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * -1 until the stream is prepared.
     */
    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    public boolean canSeekForward() {
        return isInPlaybackState() && mediaPlayer.getDuration() > 0;
    }

    /**
     * Taken over while playing; a paused player keeps it for its next start, because a speed set
     * on a paused MediaPlayer starts it.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (state == STATE_PLAYING) {
            applySpeed();
        }
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void setLogLevel(int level) {
        logLevel = level;
    }

    private void log(String message) {
        if (logLevel > 0) {
            Log.d(TAG, message);
        }
    }

    @Override
    public int getAudioVolumeMagX() {
        return volumeMagX;
    }

    /**
     * A factor above 1 raises the loudness by 20 * log10(factor) dB on the player's audio session.
     */
    @Override
    public void setAudioVolumeMagX(int magX) {
        volumeMagX = magX;
        applyVolumeMagX();
    }

    private void applyVolumeMagX() {
        if (mediaPlayer == null || (loudnessEnhancer == null && volumeMagX <= 1)) {
            return;
        }
        try {
            if (loudnessEnhancer == null) {
                loudnessEnhancer = new LoudnessEnhancer(mediaPlayer.getAudioSessionId());
            }
            loudnessEnhancer.setTargetGain(volumeMagX > 1 ? (int) (2000 * Math.log10(volumeMagX)) : 0);
            loudnessEnhancer.setEnabled(volumeMagX > 1);
        } catch (RuntimeException e) {
            log("no loudness effect: " + e.getMessage());
        }
    }

    private void releasePlayer() {
        if (loudnessEnhancer != null) {
            loudnessEnhancer.release();
            loudnessEnhancer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
