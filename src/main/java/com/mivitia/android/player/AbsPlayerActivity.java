/*
 * A base player screen that drives a media player controller through one playback session. It
 * checks whether playback may start (local file, Wi-Fi, mobile-data consent), starts the video,
 * and restores the saved position once the player is prepared. It maps player errors to retry,
 * settings, login or site-choice prompts, and pauses or resumes on network changes, phone calls
 * and lifecycle events. The fields video, savedPosition, isPaused, hasRetried, retryAfterError and
 * upgradeDialogShown are shared across these callbacks. Subclasses supply loading, starting,
 * retrying and progress saving through the abstract methods.
 */
package com.mivitia.android.player;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.h5.H5Activity;
import com.mivitia.android.login.LoginActivity;
import com.mivitia.android.login.listener.LoginNotifier;
import com.mivitia.android.model.User;
import com.mivitia.android.player.model.Site;
import com.mivitia.android.player.model.SiteList;
import com.mivitia.android.player.model.Speed;
import com.mivitia.android.player.model.Video;
import com.mivitia.android.player.ui.IxleriaMediaUi;
import com.mivitia.android.player.ui.MediaPlayListener;
import com.mivitia.android.player.ui.SiteChangePopup;
import com.mivitia.android.player.ui.adapter.SiteAdapter;
import com.mivitia.android.player.ui.adapter.SpeedAdapter;
import com.mivitia.android.player.ui.control.PlayerCallback;
import com.mivitia.android.player.ui.common.ErrorEvent;
import com.mivitia.android.player.ui.util.MediaSourceHelper;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.Logger;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.android.view.dialog.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.ixleria.mediaplayer.IMediaPlayer;

public abstract class AbsPlayerActivity extends AppCompatActivity
    implements ConnectivityReceiver.NetworkChangeListener, PlayerCallback, MediaPlayListener,
    PhoneStateReceiver.PhoneStateListener {

  /**
   * Only read in onMediaError, where an error code of -11140 is ignored while this is below
   * 100*1024*1024.
   */
  protected long availableStorage;
  /**
   * Set when an error message contains 9708. Once set, onMediaError stops pushing progress and
   * saveProgress stops calling saveWatchProgress.
   */
  protected boolean loginRequired; // 有反复登录限制
  /**
   * Guards the mobile-data and VIP-limit overlays so each is shown once until its button is
   * clicked; canShowUpgrade returns its negation.
   */
  protected boolean upgradeDialogShown = false;
  /**
   * One-shot consent to play over mobile data, set by an overlay click. onPrepared moves it into
   * retryAfterError and clears it.
   */
  protected boolean hasRetried = false; // 已重试一次(升级弹框标识)
  /**
   * Drives the VIP tips in updateVipTips and the 60-second limit in onPlaybackProgress.
   */
  protected boolean showUnlockVip = false;
  protected boolean freeCourse = false;
  /**
   * Position in milliseconds that onPrepared seeks to. It is filled by restorePosition and updated
   * on pause.
   */
  public int savedPosition;
  protected boolean retryAfterError = false;
  protected boolean isPaused = false; // APP是否已暂停
  /**
   * Allows only one automatic retryLoad per run of 9761 errors. saveProgress and a non-retried
   * 9761 error set it back to true.
   */
  private boolean retryFlag = true; // 9761错误跳转设置，复原网络，重新加载一次
  protected IxleriaMediaUi playerController;
  protected Video video;
  private PositionRecorder positionRecorder;
  protected CompositeDisposable compositeDisposable;
  protected long currentNodeId;
  private List<Speed> speedList;
  private Speed currentSpeed;
  private SiteList siteList;
  /**
   * After a -5 info event it holds the elapsed buffering time instead of a start time.
   */
  private long bufferStartTime; // 缓冲开始计时(毫秒)
  private LoadingDialog loadingDialog;
  private SiteChangePopup selectionDialog;
  private PhoneStateReceiver phoneStateReceiver;
  private ConnectivityReceiver connectivityReceiver;

  public AbsPlayerActivity() {
    // speedList must exist before onCreate calls initSpeedList.
    speedList = new ArrayList<>();
    bufferStartTime = 0;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initPlayer must run first because the content view is taken from the controller it builds.
    initPlayer();
    setContentView(playerController.getRootView());
    initSpeedList();
    applySpeed();
    // Registered here and unregistered in onDestroy, so the call and network callbacks only arrive
    // while the activity is alive.
    phoneStateReceiver = new PhoneStateReceiver();
    phoneStateReceiver.setListener(this);
    phoneStateReceiver.register(this);
    connectivityReceiver = new ConnectivityReceiver();
    connectivityReceiver.setListener(this);
    registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  private void initPlayer() {
    // The builder wires this activity in as media listener and user-event listener; the stored
    // user id is passed as the token.
    playerController = new IxleriaMediaUi.Builder().setActivity(this).setMediaListener(this).setUserEventListener(this).setLogLevel(2).setToken(AdsPrefs.getUserId()).build();
    // Runs with showUnlockVip as it stands when the activity is created.
    updateVipTips();
    playerController.setShareVisible(freeCourse);
  }

  protected void updateVipTips() {
    if (showUnlockVip) {
      playerController.showUnlockVipTips();
    } else {
      playerController.removeVipTips();
    }
  }

  @Override
  public Speed getCurrentSpeed() {
    if (currentSpeed == null) {
      currentSpeed = new Speed(AdsPrefs.getCurrentSpeed());
    }
    return currentSpeed;
  }

  @Override
  public List<Speed> getSpeedList() {
    return speedList;
  }

  @Override
  public SpeedAdapter.SpeedSelectListener getSpeedListener() {
    return speedSelectListener;
  }

  /**
   * Fixed playback rates from 0.8x to 2.0x. Only onCreate calls this, so the list is filled once.
   */
  private void initSpeedList() {
    speedList.add(new Speed(0.8f));
    speedList.add(new Speed(1.0f));
    speedList.add(new Speed(1.2f));
    speedList.add(new Speed(1.5f));
    speedList.add(new Speed(1.8f));
    speedList.add(new Speed(2.0f));
  }

  private void applySpeed() {
    playerController.setSpeed(getCurrentSpeed().getSpeed());
  }

  @Override
  public Site getCurrentSite() {
    // An hlsType of 2 reads the CDN site preferences; any other value, including 0 when there is
    // no video, reads the m3u8 pair. A new Site is built on every call.
    return new Site(
            getHlsType() == 2 ? AdsPrefs.getCurrentCdnSiteName() : AdsPrefs.getCurrentM3u8SiteName(),
            getHlsType() == 2 ? AdsPrefs.getCurrentCdnSiteDomain() : AdsPrefs.getCurrentM3u8SiteDomain());
  }

  @Override
  public List<Site> getSites() {
    // Subclass hook runs before siteList is read. While siteList is null, a single default entry
    // is returned.
    loadSiteList();
    if (siteList == null) {
      List<Site> siteList = new ArrayList<>();
      siteList.add(new Site("默认", ""));
      return siteList;
    } else {
      return getHlsType() == 2 ? siteList.getObj().getCdnList() : siteList
              .getObj().getFmsList();
    }
  }

  protected void setSiteList(SiteList siteList) {
    this.siteList = siteList;
  }

  @Override
  public SiteAdapter.SiteSelectListener getSiteListener() {
    return siteSelectListener;
  }

  private SpeedAdapter.SpeedSelectListener speedSelectListener =
          new SpeedAdapter.SpeedSelectListener() {
            @Override
            public void onSpeedSelected(Speed speed) {
              currentSpeed = speed;
              AdsPrefs.setCurrentSpeed(speed.getSpeed());
              applySpeed();
            }
          };

  private SiteAdapter.SiteSelectListener siteSelectListener = new SiteAdapter.SiteSelectListener() {
    @Override
    public void onSiteSelected(Site site) {
      // Saves to the same preference pair that getCurrentSite reads for this hlsType.
      if (getHlsType() == 2) {
        AdsPrefs.setCurrentCdnSiteName(site.getName());
        AdsPrefs.setCurrentCdnSiteDomain(site.getSite());
      } else {
        AdsPrefs.setCurrentM3u8SiteName(site.getName());
        AdsPrefs.setCurrentM3u8SiteDomain(site.getSite());
      }
      playerController.dismissOverlay();
      // Progress is persisted before retryLoad reloads the stream, so the reload can resume from
      // it.
      if (!isPaused) saveWatchProgress(false);
      retryLoad();
    }
  };

  private void updateControlsState() {
    playerController.setOnlineMode(hasHttpUrl());
  }

  /**
   * Order matters here: checkPlayback may show the mobile-data overlay and stop. An already
   * prepared video only gets its name passed to setTitle. Otherwise any playing stream is paused,
   * a new URI is played with the stored speed, and restorePosition fills savedPosition for
   * onPrepared to seek to.
   */
  protected void playVideo(boolean forcePlay) {
    if (video == null) return;
    if (!checkPlayback(false)) return;
    if (video.isPrepare) {
      setTitle(video.name);
      return;
    }
    if (isVideoPlaying()) {
      playerController.getVideoView().pause();
    }
    // The cache directory is keyed by videoId.
    playerController.setCacheDir(DefaultStrings.empty() + "/" + video.videoId);
    playerController.playVideo(Uri.parse(video.url), hasHttpUrl(),
            MediaSourceHelper.parseTime(video.url), video.name, forcePlay);
    if (playerController.getVideoView() != null) {
      playerController.getVideoView().setSpeed(getCurrentSpeed().getSpeed());
    }
    updateControlsState();
    restorePosition();
  }

  @Override
  public void onPauseStateChanged(boolean paused) {
    // Pausing saves the current position through saveCurrentProgress. Resuming resets video.start
    // so the paused time is not counted.
    isPaused = paused;
    playerController.onResume();
    if (paused) {
      saveCurrentProgress();
    } else {
      if (video != null) {
        video.start = System.currentTimeMillis();
      }
    }
  }

  @Override
  public boolean checkPlayable() {
    // Passing true lets an earlier error retry (retryAfterError) count as consent to use mobile
    // data.
    return checkPlayback(true);
  }

  /**
   * 检查播放条件
   *
   * @param hasRetried 重试标识,false直接显示升级
   * @return true 可以播放
   */
  private boolean checkPlayback(boolean hasRetried) {
    // The parameter shadows the field, so the field is reached through this or
    // AbsPlayerActivity.this. The checks run in order: a non-http source always passes; no network
    // gives a toast and false; Wi-Fi passes; retryAfterError passes only when the parameter is
    // true; the mobile-data preference or the field passes. Otherwise an overlay is shown, and
    // clicking it sets both retry flags and calls startPlayback. Example: on mobile data with the
    // preference off and no retry, the first call returns false and shows the overlay.
    if (!hasHttpUrl()) return true;
    if (!NetworkUtils.isNetworkAvailable()) {
      APP.showToast(getString(R.string.net_error));
      return false;
    }
    if (NetworkUtils.isWifiConnected()) {
      return true;
    } else if (hasRetried && retryAfterError) {
      return true;
    } else if (AdsPrefs.isPlayFor2g3g4g() || this.hasRetried) {
      return true;
    } else {
      if (playerController != null) {
        playerController.showWifiPrompt(video.name, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            upgradeDialogShown = false;
            AbsPlayerActivity.this.hasRetried = true;
            retryAfterError = true;
            startPlayback(video);
          }
        });
      }
    }
    return false;
  }

  /**
   * 获取hls类型
   */
  private int getHlsType() {
    if (video == null) return 0;
    return video.hlsType;
  }

  protected boolean hasHttpUrl() {
    // A prefix test, so https addresses also count as online.
    return video != null && video.url != null && (video.url.startsWith("http"));
  }

  /**
   * Same test as hasHttpUrl, but for a video that need not be the current one yet.
   */
  protected boolean isHttpUrl(Video video) {
    return video != null && video.url != null && (video.url.startsWith("http"));
  }

  public boolean isVideoPlaying() {
    // These getters return false or 0 when the controller or its video view is missing, so callers
    // need no null checks.
    if (playerController == null || playerController.getVideoView() == null) return false;
    return playerController.getVideoView().isPlaying();
  }

  public int getVideoPosition() {
    if (playerController == null || playerController.getVideoView() == null) return 0;
    return playerController.getVideoView().getCurrentPosition();
  }

  public int getVideoDuration() {
    if (playerController == null || playerController.getVideoView() == null) return 0;
    return playerController.getVideoView().getDuration();
  }

  public void setTitle(String title) {
    if (playerController == null) return;
    // The title is passed to showLoading on the controller.
    playerController.showLoading(title);
  }

  public void showPlayerDialog(String text, String cancel, String confirm, PlayerCallback.InvalidVideoListener listener, boolean hasTitle, String title, boolean centerText, boolean autoPause) {
    if (playerController == null) return;
    playerController.showDialog(text, cancel, confirm, listener, hasTitle, title, centerText, autoPause);
  }

  /**
   * 准备完毕,恢复进度。
   *
   * @param mp
   */
  @Override
  public void onPrepared(IMediaPlayer mp) {
    if (video == null) return;
    applySpeed();
    // Example: savedPosition 30000 with a duration of 600000 seeks and shows a jump toast unless
    // paused. A value of 0, or one at or past the duration, resets currentPosition to 0 instead.
    if (savedPosition > 0 && savedPosition < getVideoDuration()) {
      mp.seekTo(savedPosition);
      if (!(playerController.isPaused())) {
        APP.showToast(getString(R.string.player_jump_toast));
      }
    } else {
      video.currentPosition = 0;
    }
    video.start = System.currentTimeMillis();
    Logger.debug("VIDEO_PROCESS_START_TIME_DEBUG", "mPrepared:nodeId=" + video.nodeId + " startTime=" + video.start);
    // Turns the one-shot consent into retryAfterError and clears it, so the next mobile-data check
    // needs retryAfterError.
    if (hasRetried) {
      retryAfterError = hasRetried;
      hasRetried = !hasRetried;
    }
    if (AdsPrefs.isPlayerSkipBMode()) {
      playerController.setSkipBMode(true);
    }
    // If the controller is paused, the controls are shown to stay and the player is left unstarted.
    if (playerController.isPaused()) {
      playerController.showControlsWithoutAutoHide();
      return;
    }
    mp.start();
  }

  private void restorePosition() {
    // The recorder is created lazily. Positions are keyed by user, product, course and node. video
    // must be non-null; the only caller, playVideo, has already checked it.
    if (positionRecorder == null) {
      positionRecorder = new PositionRecorder();
    }
    int savePosition = positionRecorder.getSavedPosition(AdsPrefs.getUserId(), video.productId, video.courseId, video.nodeId);
    video.currentPosition = savePosition;
    savedPosition = savePosition;
  }

  /**
   * 内核播放信息监听
   *
   * @param mp
   * @param what
   * @param extra
   */
  @Override
  public void onMediaInfo(IMediaPlayer mp, int what, int extra) {
    // Extras in the range -1185 to -1150 are forwarded to onPlayerMessage with an empty message,
    // and the switch below still runs.
    if (extra >= -1185 && extra <= -1150) {
      onPlayerMessage(mp, extra, "");
    }
    switch (what) {
      case -5:
        // -4 stamps the start time and -5 turns it into a duration. Example: a start at 1000000
        // and an end at 1002500 leave 2500.
        bufferStartTime = System.currentTimeMillis() - bufferStartTime;
        break;
      case -4:
        bufferStartTime = System.currentTimeMillis();
        break;
      case 4100:
        // Closes the loading dialog that the invalid-video dialog may have opened.
        dismissLoadingDialog();
        break;
    }
  }

  /**
   * 结束时,清除播放地址
   *
   * @param mp
   */
  @Override
  public void onCompletion(IMediaPlayer mp) {
    // Counts as finished only within 6000 ms of the end. Example: a duration of 300000 at position
    // 295500 leaves 4500, so the video is saved as completed; a gap of 7000 returns without
    // saving.
    if (getVideoDuration() - getVideoPosition() > 6000) return;
    saveWatchProgress(true);
    clearInvalidUrl();
  }

  private void clearInvalidUrl() {
    // playNextNode returns false in this class, so the URL is cleared unless a subclass overrides
    // it. An empty url makes hasHttpUrl false and makes the progress savers skip the video.
    if (!playNextNode()) {
      if (video != null && !TextUtils.isEmpty(video.url)) {
        video.url = "";
      }
    }
  }


  /**
   * 播放出错
   *
   * @param mp
   * @param what
   * @param extra
   * @param msg
   */
  @Override
  public ErrorEvent onMediaError(IMediaPlayer mp, int what, int extra, Object msg) {
    StringBuilder log = new StringBuilder();
    log.append("PlayError:" + what + ":" + extra + ":" + msg);
    if (video != null) {
      log.append("\n");
      log.append("mCurVideo:" + video.toString());
    }
    Logger.error(Logger.tag, log.toString());
    if (null == msg) {
      msg = "";
    }
    // Example: what -10000 with extra -1140 gives -11140. If storage is also low, null is returned
    // and no error UI is shown.
    int finalCode = what + extra;
    if (finalCode == -11140 && availableStorage < 100 * 1024 * 1024) { // 剩余存储<100M,跳过
      return null;
    }
    onPlayerMessage(mp, finalCode, msg.toString());
    StringBuffer contentTip = new StringBuffer();
    // Progress is pushed before any error prompt, unless a login conflict was already detected.
    if (!loginRequired) {
      onProgressUpdate(playerController.getCurrentTime(), playerController.getTotalTime());
    }
    // These extras stop the player and offer a refresh. This event passes null as its second
    // listener, unlike the "-1" case below.
    if (extra == -137 || extra == -138 || extra == -1138 || extra == -5 || extra == -3
        || extra == -906 || extra == -1160 || extra == -101 || extra == -110) {
      if (mp != null) {
        mp.stop();
      }
      return new ErrorEvent(getString(R.string.video_net_friend_error),
          getString(R.string.video_error_refresh),
          getString(R.string.video_error_site_choose), retryClickListener, null);
    } else if (extra == -1139 && msg != null && msg instanceof String) {
      String message = (String) msg;
      // These are substring tests, so their order matters: "-1" would also match many other
      // messages, so it is checked last.
      if (message.contains(String.valueOf(9761))) {
        // Only the first 9761 error in a row retries on its own. A second one resets the flag and
        // offers the system settings.
        if (checkPlayback(false) && retryFlag) {
          retryLoad();
          retryFlag = false;
          return null;
        }
        retryFlag = true;
        contentTip.append(getString(R.string.video_error_time))
            .append(getString(R.string.video_error_setting_time));
        return new ErrorEvent(contentTip.toString(), settingsClickListener);
      } else if (message.contains(String.valueOf(9708))) {
        contentTip.append(getString(R.string.other_login))
            .append(getString(R.string.video_to_login));
        // Marks the session as logged out, so later errors and pauses stop saving progress.
        loginRequired = true;
        return new ErrorEvent(contentTip.toString(), logoutClickListener);
      } else if (message.contains(String.valueOf(-1))) {
        return new ErrorEvent(getString(R.string.video_net_friend_error),
            getString(R.string.video_error_refresh),
            getString(R.string.video_error_site_choose), retryClickListener, siteChooseClickListener);
      }
    }
    // For local files only, extras from -1149 to -1141 open the invalid-video dialog with
    // finalCode instead of returning an event.
    if (!hasHttpUrl() && extra >= -1149 && extra <= -1141) { // 视频不能播放,弹窗提示
      showInvalidDialog(finalCode);
      return null;
    }
    contentTip.append(getString(R.string.video_play_error))
        .append(getString(R.string.video_error_refresh));
    return new ErrorEvent(contentTip.toString(), retryClickListener);
  }

  private void showSelectionDialog() {
    // In landscape the controls are hidden instead of opening the popup. In portrait the popup is
    // created once and anchored to the controller view.
    if (playerController.isLandscape()) {
      playerController.showSiteList();
    } else {
      if (selectionDialog == null) {
        selectionDialog = new SiteChangePopup(AbsPlayerActivity.this, this);
      }
      if (playerController != null && playerController.getControllerView() != null) {
        selectionDialog.show(playerController.getControllerView());
      }
    }
  }

  private View.OnClickListener retryClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The checks run again, so a retry on mobile data without consent shows the overlay instead
      // of playing.
      if (checkPlayback(false)) {
        startPlayback(video);
      }
    }
  };

  private View.OnClickListener settingsClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      try {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
      } catch (Exception e) {
      }
    }
  };

  private View.OnClickListener logoutClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The stored user is cleared and the login flow is opened; finish keeps the player from
      // staying on the back stack.
      User.deleteUser();
      LoginNotifier.getInstance().notifyLoginEnd();
      Intent intent = new Intent(AbsPlayerActivity.this, LoginActivity.class);
      startActivity(intent);
      finish();
    }
  };

  private View.OnClickListener siteChooseClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      showSelectionDialog();
    }
  };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {

      case KeyEvent.KEYCODE_BACK:
      case KeyEvent.KEYCODE_HEADSETHOOK:
        // Back and headset-hook presses go to the controller, whose return value decides whether
        // the key is consumed.
        return playerController.onKeyDown(keyCode, event);
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    playerController.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onStart() {
    super.onStart();
    playerController.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (playerController != null) {
      // 根据旋转角度重新适配横竖屏
      int screenOrientation = playerController.getScreenOrientation();
      // In portrait the UI controller is stopped when the screen comes back.
      if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
          || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
        playerController.stopUiController();
      }
    }
    resetStartTime();
    if (!isPaused) {
      playerController.onResume();
      playerController.resumePlayback();
      resumePlayback(false);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Playback is paused before saveProgress reads the current position.
    playerController.pauseVideo();
    saveProgress();
  }

  @Override
  protected void onStop() {
    super.onStop();
    playerController.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dialog, player, subscriptions, then the phone receiver. Unregistering is wrapped because a
    // failure there must not stop teardown.
    dismissLoadingDialog();
    playerController.release();
    disposeSubscriptions();
    try {
      phoneStateReceiver.unregister(this);
      unregisterReceiver(connectivityReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (video != null) {
      TextUtils.isEmpty(video.url);
    }
  }

  private void resetStartTime() {
    if (video != null) {
      video.start = System.currentTimeMillis();
    }
  }

  /**
   * 时间统计,播放进度保存
   */
  private void saveProgress() {
    // isPaused is captured before any work, and retryFlag is reset so a later 9761 error may retry
    // on its own again. A current position of 0 leaves the previous savedPosition in place.
    boolean isPause = isPaused;
    if (video == null) return;
    retryFlag = true;
    if (video.isSaveLastLearning) {
      saveLastLearning();
    }
    if (!loginRequired && !isPause) {
      saveWatchProgress(false);
    }
    int curPosition = getVideoPosition();
    if (curPosition == 0) return;
    savedPosition = curPosition;
  }

  private void saveLastLearning() {
  }

  @Override
  public void onMobileConnected() {
    // Acts only for online sources when mobile data is not allowed in preferences and there is no
    // one-shot consent. upgradeDialogShown keeps the overlay from stacking on repeated broadcasts.
    if (hasHttpUrl() && !AdsPrefs.isPlayFor2g3g4g() && !hasRetried) {
      if (upgradeDialogShown) return;
      // A forced pause also sets the cache stop flag, which the overlay click or a later Wi-Fi
      // connection clears.
      pausePlayback(true);
      playerController.showWifiPrompt(video.name, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          upgradeDialogShown = false;
          hasRetried = true;
          resumePlayback(true);
        }
      });
      upgradeDialogShown = true;
    }
  }

  @Override
  public void onNetworkLost() {
    if (hasHttpUrl()) {
      APP.showToast(getString(R.string.net_error));
    }
  }

  @Override
  public void onWifiConnected() {
    playerController.getVideoView().setCacheStopFlag(false);
  }

  @Override
  public void onCallStarted() {
    // A call pauses without stopping the cache, so resuming after the call needs no flag change.
    pausePlayback(false);
  }

  @Override
  public void onCallEnded() {
    resumePlayback(false);
  }

  protected void pausePlayback(boolean isForced) {
    // Does nothing unless the player is actually playing. The position is kept for the next
    // prepare, and progress is saved unless the app is already marked paused.
    if (!isVideoPlaying()) return;
    if (playerController != null) {
      playerController.holdPlayback();
      if (isForced) {
        playerController.getVideoView().setCacheStopFlag(true);
      }
      savedPosition = getVideoPosition();
      if (!isPaused) {
        saveWatchProgress(false);
      }
    }
  }

  protected void resumePlayback(boolean isStart) {
    if (playerController != null) {
      playerController.resumePlayback();
      // Only the forced-resume path clears the cache stop flag that pausePlayback(true) set.
      if (isStart) {
        playerController.getVideoView().setCacheStopFlag(false);
      }
    }
  }

  protected void disposeSubscriptions() {
    // Runs only when a subclass has set compositeDisposable.
    if (compositeDisposable != null) {
      compositeDisposable.dispose();
    }
  }

  public Context getContext() {
    return this;
  }

  /**
   * Called by getSites before the site list is read.
   */
  public abstract void loadSiteList();

  @Override
  public boolean canShowUpgrade() {
    return !upgradeDialogShown;
  }

  /**
   * 无效视频提示
   *
   * @param code
   */
  private void showInvalidDialog(int code) {
    // The error code is formatted into the hint. The dialog is cancelable. One callback finishes
    // the activity. The other shows a toast and returns false when offline; otherwise it opens the
    // loading dialog and returns true.
    showPlayerDialog(getString(R.string.video_invalid_hint, code), getString(R.string.video_invalid_cancel)
            , getString(R.string.video_invalid_confirm), new InvalidVideoListener() {
              @Override
              public boolean onCancel() {
                playerController.finishActivity();
                return true;
              }

              @Override
              public boolean onConfirm() {
                if (!NetworkUtils.isNetworkAvailable()) {
                  APP.showToast(getString(R.string.video_invalid_net_error));
                  return false;
                }
                showLoadingDialog(getString(R.string.video_invalid_loading));

                return true;
              }
            }, true, getString(R.string.video_invalid_hint_title)
            , false, false);

  }


  public void showLoadingDialog(String message) {
    // The dialog is built once, so later calls reuse the first message.
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this, message);
      loadingDialog.setCanceledOnTouchOutside(false);
    }

    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
  }

  public void dismissLoadingDialog() {
    // Skipped while the activity is finishing.
    if (isFinishing()) return;
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Called by retry buttons and overlay clicks with the current video.
   */
  public abstract void startPlayback(Video video);

  public abstract void saveWatchProgress(boolean completed);

  // 更新当前内核进度至当前视频
  public abstract void saveCurrentProgress();

  @Override
  public void showSeekPreview(String time, int percent) {
    if (playerController == null) return;
    playerController.showSeekPreview(time, percent);
  }

  @Override
  public void hideSeekPreview() {
    if (playerController == null) return;
    playerController.hideSeekPreview();
  }

  public abstract void onPlayerMessage(IMediaPlayer mp, int finalCode, String msg);

  /**
   * 直播进度超过60秒时暂停播放，提示跳转会员权益页面。
   * @param position
   */
  @Override
  public void onPlaybackProgress(int position) {
    // Only VIP previews are limited. Example: a position of 61000 exceeds 60000, pauses with the
    // cache stopped, and shows the overlay once.
    if (!showUnlockVip ) return;
    if (position > 60 * 1000) {
      if (upgradeDialogShown ) return;
      pausePlayback(true);
      playerController.showVipLimitPrompt(video.name, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          upgradeDialogShown = false;
          H5Activity.start(getContext(), AdsPrefs.getVipPrivilegeUrl(), "会员权益");
          finish();
        }
      });
      upgradeDialogShown = true;
    }
  }

  /**
   * Receives current and total time; onMediaError calls it before showing an error.
   */
  public abstract void onProgressUpdate(int seekTo, int videoPosition);

  /**
   * Called after a site change and on the first 9761 error.
   */
  public abstract void retryLoad();

  @Override
  public boolean playNextNode() {
    // Returning false lets clearInvalidUrl empty the URL on completion.
    return false;
  }
}
