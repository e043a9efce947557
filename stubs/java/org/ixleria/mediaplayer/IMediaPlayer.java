/*
 * Stand-in for the player interface of the maker's video engine (org.ixleria.mediaplayer), which
 * no registry serves: the members the app's player calls, and the listeners through which the
 * engine's view (KoolVideoView) reports prepared, buffering, completion, error and info events.
 * The audio volume magnification is the engine's software gain on top of the system volume
 * (1 = none).
 */
package org.ixleria.mediaplayer;

public interface IMediaPlayer {

    void start();

    void stop();

    void seekTo(int msec);

    void setLogLevel(int level);

    int getAudioVolumeMagX();

    void setAudioVolumeMagX(int magX);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp, int what);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp, int what);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra, Object msg);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
