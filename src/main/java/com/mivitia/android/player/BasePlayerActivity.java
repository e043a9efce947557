/*
 * Adds a view model to the base player: each request-state result is started as a video, or
 * refused with a toast on unsupported devices for online sources. Progress saves copy position,
 * duration and a finished flag into the current video and pass it to the view model; VIP previews
 * and calls made before the view model exists are skipped.
 */
package com.mivitia.android.player;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.player.model.Video;
import com.mivitia.android.player.ui.util.DeviceChecker;
import com.mivitia.android.player.upload.VideoProcessViewModel;
import com.mivitia.android.utils.Logger;

import org.ixleria.mediaplayer.IMediaPlayer;

public abstract class BasePlayerActivity extends AbsPlayerActivity {

  protected VideoProcessViewModel viewModel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both classes declare a private initPlayer, so neither overrides the other. The base one runs
    // inside super.onCreate, then this one, which is why viewModel may still be null during
    // earlier callbacks.
    initPlayer();
  }

  private void initPlayer() {
    viewModel = new ViewModelProvider(this).get(VideoProcessViewModel.class);
    // The lambda given here routes each RequestState to handleRequestState.
    viewModel.getRequestState().observe(this, requestState -> {
      handleRequestState(requestState);
    });
    viewModel.getSiteList().observe(this, this::setSiteList);
    viewModel.loadSiteList();
  }

  private void handleRequestState(RequestState requestState) {
    if (requestState == null) return;
    Video video = (Video) requestState.getData();
    // Local files play even on unsupported devices; only online sources are refused.
    if (!DeviceChecker.isDeviceSupported(this) && isHttpUrl(video)) {
      APP.showToast(getResources().getString(R.string.error_system_error_0));
    } else {
      startPlayback(video);
    }
  }

  @Override
  public void loadSiteList() {
    viewModel.loadSiteList();
  }


  @Override
  public void saveWatchProgress(boolean completed) {
    if (viewModel == null || showUnlockVip) {
      return;
    }
    Logger.debug(Logger.tag, "save progress: " + completed + "/" + getVideoPosition() + "/" + getVideoDuration());
    // The check skips videos whose URL was cleared on completion and videos already stored at full
    // duration. Example: with a duration of 600000, completed stores currentPosition 600000 and
    // isFinished 1.
    if (video != null && !TextUtils.isEmpty(video.url) && video.currentPosition != getVideoDuration()) {
      video.currentPosition = completed ? getVideoDuration() : getVideoPosition();
      video.isFinished = completed ? 1 : 0; // 接口定义: 0-未播完 1-播完
      video.totalPosition = getVideoDuration(); // 总时长
      viewModel.saveProgress(video, false);
    }
  }

  @Override
  public void saveCurrentProgress() {
    if (viewModel == null || showUnlockVip) {
      return;
    }
    if (video != null && !TextUtils.isEmpty(video.url) && video.currentPosition != getVideoDuration()) {
      video.currentPosition = getVideoPosition();
      video.isFinished = 0; // 接口定义: 0-未播完 1-播完
      video.totalPosition = getVideoDuration(); // 总时长
      // The true flag sets this pause-time save apart from the regular saves, which pass false.
      viewModel.saveProgress(video, true);
    }
  }

  @Override
  public void onProgressUpdate(int seekTo, int videoPosition) {
    if (viewModel == null || showUnlockVip) {
      return;
    }
    if (video != null && !TextUtils.isEmpty(video.url)) {
      video.currentPosition = seekTo;
      video.isFinished = 0; // 接口定义: 0-未播完 1-播完
      video.totalPosition = videoPosition; // 总时长
      viewModel.saveProgress(video, false);
    }
  }

  @Override
  public void onPlayerMessage(IMediaPlayer mp, int finalCode, String msg) {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (playerController != null) {
      // Sends the controller's last time after the base teardown, then portrait is requested.
      onProgressUpdate(playerController.getCurrentTime(), playerController.getTotalTime());
    }
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

}
