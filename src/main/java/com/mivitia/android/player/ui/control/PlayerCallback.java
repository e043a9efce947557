/*
 * Contract between the player controls and their host: the host receives progress and pause
 * updates, plays a node of its list or the next one, shares the video, and supplies the current
 * speed and site, their lists and the listeners that SpeedAdapter and SiteAdapter call on a tap.
 * It also answers playability checks and shows or hides the seek preview.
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

    void showSeekPreview(String time, int percent);

    void playNodeAt(int index);

    void shareVideo(boolean toFriend);

    Speed getCurrentSpeed();

    List<Speed> getSpeedList();

    SpeedAdapter.SpeedSelectListener getSpeedListener();

    Site getCurrentSite();

    List<Site> getSites();

    SiteAdapter.SiteSelectListener getSiteListener();

    List<GeneralNode> getGeneralNodes();

    long getCurrentNodeId();

    boolean checkPlayable();

    boolean playNextNode();

    boolean canShowUpgrade();

    void hideSeekPreview();


    /**
     * Nested contract for the player dialog's two buttons; each returns whether the dialog closes.
     */
    interface InvalidVideoListener {

        boolean onConfirm();

        boolean onCancel();
    }
}
