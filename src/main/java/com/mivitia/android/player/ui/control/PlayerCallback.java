/*
 * Contract between the player controls and their host: the host receives progress, pause, volume,
 * fullscreen and info updates, and supplies the current speed and site, their lists and the
 * listeners that SpeedAdapter and SiteAdapter call on a tap. It also answers playability and
 * payment checks and can reset the player.
 */
package com.mivitia.android.player.ui.control;

import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.player.model.Site;
import com.mivitia.android.player.model.Speed;
import com.mivitia.android.player.ui.adapter.SiteAdapter;
import com.mivitia.android.player.ui.adapter.SpeedAdapter;

import java.util.List;

public interface PlayerCallback {

    void onPlaybackProgress(int position);

    void onPauseStateChanged(boolean isPlaying);

    void setPlayerInfo(String info, int type);

    void setVolume(int volumeLevel);

    void setFullscreen(boolean fullscreen);

    Speed getCurrentSpeed();

    List<Speed> getSpeedList();

    SpeedAdapter.SpeedSelectListener getSpeedListener();

    Site getCurrentSite();

    List<Site> getSites();

    SiteAdapter.SiteSelectListener getSiteListener();

    List<GeneralNode> getGeneralNodes();

    long getPosition();

    boolean checkPlayable();

    boolean isPayRequired();

    boolean canShowUpgrade();

    void resetPlayer();


    /**
     * Nested contract reporting whether switching speed or site is allowed.
     */
    interface InvalidVideoListener {

        boolean isSpeedSwitchable();

        boolean isSiteSwitchable();
    }
}
