/*
 * Stand-in for the player interface of the maker's video engine (org.ixleria.mediaplayer), which
 * no registry serves: the members the app's player widgets call. The audio volume magnification
 * is the engine's software gain on top of the system volume (1 = none).
 */
package org.ixleria.mediaplayer;

public interface IMediaPlayer {

    int getAudioVolumeMagX();

    void setAudioVolumeMagX(int magX);
}
