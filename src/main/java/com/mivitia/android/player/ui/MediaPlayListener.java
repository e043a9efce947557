/*
 * Callbacks through which the player UI reports prepare, info, error and completion to its owner;
 * the error callback's result picks the error view shown.
 */
package com.mivitia.android.player.ui;

import com.mivitia.android.player.ui.common.ErrorEvent;

import org.ixleria.mediaplayer.IMediaPlayer;

public interface MediaPlayListener {

    /**
     * 该方法在播放器准备播放、视频资源准备完毕后进行回调
     */
    void onPrepared(IMediaPlayer mediaPlayer);

    /**
     * 播放器状态信息回调
     */
    void onMediaInfo(IMediaPlayer iMediaPlayer, int what, int extra);

    /**
     * 视频播放过程中错误回调，返回需要展示的错误事件
     */
    ErrorEvent onMediaError(IMediaPlayer iMediaPlayer, int what, int extra, Object obj);

    /**
     * Called before the screen controller clears its state.
     */
    void onCompletion(IMediaPlayer mp);
}
