/*
 * The host's media player (a Robolectric shadow, registered in robolectric.properties): Robolectric's,
 * except that a source which does not open (AndroidHost.openMedia answers Unplayable) fails as on a
 * device: setting it succeeds, and its preparation ends in the error listener with
 * MEDIA_ERROR_UNKNOWN and the reason (MEDIA_ERROR_IO, MEDIA_ERROR_UNSUPPORTED).
 */
package com.mivitia.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class ShadowStreamPlayer extends ShadowMediaPlayer {

    /** A source that does not open: it never prepares, and extra tells why. */
    static class Unplayable extends MediaInfo {
        final int extra;

        Unplayable(int extra) {
            super(0, -1);
            this.extra = extra;
        }
    }

    @Implementation
    @Override
    protected void prepareAsync() {
        super.prepareAsync();
        if (getMediaInfo() instanceof Unplayable) {
            int extra = ((Unplayable) getMediaInfo()).extra;
            postEvent((player, shadow) -> shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, extra));
        }
    }
}
