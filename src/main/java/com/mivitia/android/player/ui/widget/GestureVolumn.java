/*
 * An overlay for volume gestures. Each adjustVolume() call moves the music stream volume by one
 * step within its range, applies it without sound or vibration, writes the new percentage and
 * shows the overlay, which the base class hides after a delay.
 */
package com.mivitia.android.player.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivitia.android.R;
import com.mivitia.android.utils.Logger;

import org.ixleria.mediaplayer.IMediaPlayer;

public class GestureVolumn extends GestureView {
    public GestureVolumn(Context context) {
        super(context);
    }

    public static GestureVolumn attach(RelativeLayout parent) {
        Context context = parent.getContext();
        GestureVolumn volumn = new GestureVolumn(context);
        volumn.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parent.addView(volumn);
        return volumn;
    }

    public void adjustVolume(Activity activity, IMediaPlayer mediaPlayer, float diffY) {
        // Only when a player is given and reports a value above zero is it set to 2; a null player
        // skips this.
        if(mediaPlayer!=null && mediaPlayer.getAudioVolumeMagX()>0) {
            mediaPlayer.setAudioVolumeMagX(2);
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int newVolume = calculateVolume(diffY, maxVolume, currentVolume);
        Logger.debug("VOLUME_audio","streamMaxVolume:" + maxVolume + " newVolumeValue:" + newVolume);
        // FLAG_SHOW_UI is not passed, so the system volume panel is not requested and this overlay
        // is what the user sees.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // Guards against division by zero; the text keeps its old value. Example: max 15 and new 7
        // give 700 / 15 = 46 percent.
        if (maxVolume != 0) {
            int percent = newVolume * 100 / maxVolume;
            setPercent(percent);
        }
        show();
    }

    private void setPercent(int percent) {
        textView.setText(percent + "%");
    }

    @Override
    protected int getTextMarginTop() {
        return getResources().getDimensionPixelSize(R.dimen.y16);
    }

    /**
     * A positive difference lowers by one, a negative one raises by one, zero keeps the value; the
     * result is clamped to 0 to max. Example: 15 of 15 raised gives 16, clamped to 15.
     */
    private int calculateVolume(float diffY, int streamMaxVolume, int currentVolume) {
        int result = currentVolume;
        if (diffY > 0) {
            result = currentVolume - 1;
        } else if (diffY < 0) {
            result = currentVolume + 1;
        }
        result = result > streamMaxVolume ? streamMaxVolume : result;
        result = result < 0 ? 0 : result;
        return result;
    }

    @Override
    protected int getIcon() {
        return R.drawable.player_icon_vol;
    }
}
