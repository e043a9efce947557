/*
 * Builds and drives a full-screen video player screen: it inflates a root layout, puts a
 * KoolVideoView beneath a ScreenController overlay inside the controller view, and passes player
 * callbacks for prepare, info, error and completion to a MediaPlayListener while updating the
 * loading view and controls. Callers get an instance from Builder, attach getRootView to their
 * activity, start media with playVideo, and pass on lifecycle, configuration and key events
 * through onResume, onStop, onConfigurationChanged and onKeyDown. Dialog, site-change and VIP
 * overlays are added to the controller view and each is tracked in its own field so a later call
 * can remove it. release detaches listeners, stops the countdown and the video view, and clears
 * the activity and video view fields.
 */
package com.mivitia.android.player.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.h5.H5Activity;
import com.mivitia.android.player.PlayerCache;
import com.mivitia.android.player.ui.common.ErrorEvent;
import com.mivitia.android.player.ui.controller.ControllerManager;
import com.mivitia.android.player.ui.controller.UiController;
import com.mivitia.android.player.ui.control.PlayerCallback;
import com.mivitia.android.player.ui.widget.LoadingViewController;
import com.mivitia.android.player.ui.widget.SeekMonitorController;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.Logger;
import com.mivitia.android.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.ixleria.mediaplayer.IMediaPlayer;
import org.ixleria.mediaplayer.KoolVideoView;

/**
 * 媒体播放器控制类
 */


public class IxleriaMediaUi {
    
    /**
     * Strong reference taken from the Builder's weak reference at construction; release sets it to
     * null.
     */
    private Activity activity;
    /**
     * Real display size in pixels, in the current rotation, filled by updateDisplaySize;
     * layoutPlayerViews sizes the controller and video from these two values.
     */
    private int screenWidth;
    private int screenHeight;
    private FrameLayout bottomLayout;
    /**
     * Parent of the video view, the screen controller and every overlay; the video sits at child
     * index 0, so later children draw above it.
     */
    private ControllerView controllerView;
    private ScreenController screenController;
    private SeekMonitorController seekMonitorView;
    private LoadingViewController bufferingView;
    private KoolVideoView videoView;
    private View rootView;
    private UiController uiController;
    private ControllerManager controllerManager = new ControllerManager();

    private PlayerCallback userEventListener;//用户操作监听器
    private MediaPlayListener mediaListener;//媒体播放监听器



    private View tipView;
    private View dialogView;
    private String token;
    private View siteChangeView;
    /**
     * Weak reference to the player passed to onPrepared; getPlayer reads it.
     */
    private WeakReference<IMediaPlayer> playerRef;

    /**
     * Set by info events 706 and 707 through markNetworkStall and not cleared anywhere in this
     * class.
     */
    private boolean networkStalled;
    /**
     * True between onStop and onResume; preparedListener checks it so a video that finishes
     * preparing while stopped keeps its loading view and does not sync play state.
     */
    private boolean paused;
    private View vipPromptView;
    /**
     * Ticks left before the unlock tip is swapped for the VIP prompt; showUnlockVipTips resets it
     * to 3 on each call.
     */
    private int countdownSeconds = 3;
    private Disposable countdownSubscription;
    private View vipTipView;

    /**
     * Replaced by the Builder value, default 2, in the constructor and applied to each prepared
     * player.
     */
    private int logLevel = 0;

    /**
     * Copies the listeners out of the Builder's weak references into strong fields, so they stay
     * reachable for this object's lifetime; build has already checked that none is null.
     * uiController is started and registered with controllerManager so the lifecycle calls reach
     * it, and then the layout is inflated, which also creates the video view and controls.
     */
    private IxleriaMediaUi(Builder builder) {
        activity = builder.activityRef.get();
        token = builder.token;
        mediaListener = builder.mediaListenerRef.get();
        userEventListener = builder.userEventListenerRef.get();
        logLevel = builder.logLevel;
        uiController = new UiController(activity);
        uiController.init();
        this.controllerManager.add(uiController);
        this.rootView = this.inflateLayout(LayoutInflater.from(this.activity));
    }

    /**
     * controllerView must be assigned before createVideoView, which adds children to it;
     * releaseVideoView does nothing here while videoView is still null.
     */
    private View inflateLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.player_main, null, false);
        this.controllerView = view.findViewById(R.id.view_controller);
        this.bottomLayout = view.findViewById(R.id.fl_bottom);
        this.releaseVideoView();
        this.createVideoView();
        return view;
    }

    /**
     * Removes both VIP overlays and disposes the countdown; disposing an already disposed
     * subscription has no effect, so repeated calls are harmless. Nothing happens while
     * controllerView is null.
     */
    public void removeVipTips() {
        if (controllerView != null) {
            if (vipTipView != null) {
                controllerView.removeView(vipTipView);
                vipTipView = null;
            }
            if (countdownSubscription != null) {
                countdownSubscription.dispose();
            }

            if (vipPromptView != null) {
                controllerView.removeView(vipPromptView);
                vipPromptView = null;
            }
        }
    }

    /**
     * Clears any earlier tip and countdown first, so repeated calls do not stack views or timers.
     * The tip is pinned bottom-right, 100dp above the bottom edge, and opens the VIP privilege
     * page on tap.
     */
    public void showUnlockVipTips() {
        removeVipTips();
        countdownSeconds = 3;
        vipTipView = LayoutInflater.from(controllerView.getContext()).inflate(R.layout.layout_unlock_vip_tips, controllerView, false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vipTipView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, NetworkUtils.dipToPx(100.0F));
        vipTipView.setLayoutParams(layoutParams);

        vipTipView.setOnClickListener(v -> {
            H5Activity.start(activity, AdsPrefs.getVipPrivilegeUrl(), "会员权益");
        });

        controllerView.addView(vipTipView);
        // 每秒计时一次，倒计时结束后换成会员提示
        countdownSubscription = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long aLong) throws Exception {
                        onTick(aLong);
                    }

                    // The interval emits at 0, 1, 2 and 3 seconds: the first three ticks take
                    // countdownSeconds from 3 to 0, the fourth sees 0, swaps the tip for the VIP
                    // prompt and disposes the timer, and the decrement then leaves -1, so the swap
                    // happens about three seconds after the tip appears.
                    public void onTick(Long t) {
                        try {
                            if (countdownSeconds == 0) {
                                controllerView.removeView(vipTipView);
                                vipTipView = null;
                                showVipPrompt();
                                if (countdownSubscription != null) {
                                    countdownSubscription.dispose();
                                }
                            }
                            countdownSeconds--;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Uses the same placement and click target as the unlock tip; the prompt stays until
     * removeVipTips removes it.
     */
    private void showVipPrompt() {
        vipPromptView = LayoutInflater.from(controllerView.getContext()).inflate(R.layout.layout_vip_prompt_tip, controllerView, false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vipPromptView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, NetworkUtils.dipToPx(100.0F));
        vipPromptView.setLayoutParams(layoutParams);

        vipPromptView.setOnClickListener(v -> {
            H5Activity.start(activity, AdsPrefs.getVipPrivilegeUrl(), "会员权益");
        });
        controllerView.addView(vipPromptView);
    }

    /**
     * Detaches all five player listeners before removing the view; it neither stops playback nor
     * clears videoView, which release does afterwards.
     */
    private void releaseVideoView() {
        if (videoView != null && controllerView != null) {
            videoView.setOnPreparedListener(null);
            videoView.setOnInfoListener(null);
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnBufferingUpdateListener(null);
            controllerView.removeView(videoView);
        }
    }

    /**
     * Builds a view only when none exists. Token, cache and listeners are set before initControls
     * so ScreenController.bind receives a configured view, and layoutPlayerViews needs
     * screenController, so it runs after initControls. Adding at index 0 keeps the video beneath
     * the controls and overlays.
     */
    private void createVideoView() {
        if (videoView == null) {
            videoView = new KoolVideoView(activity.getApplicationContext());
            this.videoView.setToken(this.token);
            videoView.setCacheEnable(true);
            videoView.setCacheDir(PlayerCache.getCacheDir());
            videoView.setOnBufferingUpdateListener(this.bufferingListener);
            videoView.setOnCompletionListener(this.completionListener);
            videoView.setOnErrorListener(this.errorListener);
            videoView.setOnPreparedListener(this.preparedListener);
            videoView.setOnInfoListener(this.infoListener);
            initControls();
            layoutPlayerViews();
            controllerView.addView(videoView, 0);
        }
    }

    /**
     * Any orientation other than the portrait ones counts as landscape; with no activity the
     * result is false.
     */
    public boolean isLandscape() {
        if (this.activity == null) {
            return false;
        } else {
            int orientation = this.getScreenOrientation();
            return orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
    }

    /**
     * Portrait configuration gives PORTRAIT; otherwise rotation 90 gives LANDSCAPE and any other
     * rotation, such as 270, gives REVERSE_LANDSCAPE.
     */
    public int getScreenOrientation() {
        int orientation = this.activity.getResources().getConfiguration().orientation;
        int rotation = this.activity != null ? this.activity.getWindowManager().getDefaultDisplay().getRotation() : 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            if (rotation == Surface.ROTATION_90) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }

            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
    }

    public void setShareVisible(boolean visible) {
        if (screenController != null) {
            screenController.setShareViewVisibility(visible);
        }

    }

    public void resetControls() {
        if (screenController != null) {
            screenController.dismissPlayerListMenu();
        }

    }

    /**
     * Goes full screen, hides the system bars and re-reads the display size, then sizes
     * controllerView to the whole screen and fits one centered 16:9 box shared by the video and
     * the screen controller.
     */
    private void layoutPlayerViews() {
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.hideSystemBars();
        this.updateDisplaySize();
        RelativeLayout.LayoutParams controllerViewParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight);
        float videoAspectRatio = (float) this.screenWidth / (float) this.screenHeight;
        RelativeLayout.LayoutParams videoViewParams;
        // Example: 2400x1080 has a ratio near 2.22, above 16/9, so the box is 1080*16/9 = 1920 by
        // 1080 with side bars; 1920x1200 has ratio 1.6, so the box is 1920 by 1920*9/16 = 1080.
        // Integer division truncates odd sizes.
        if (videoAspectRatio <= 1.7777778F) {
            videoViewParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenWidth * 9 / 16);
        } else {
            videoViewParams = new RelativeLayout.LayoutParams(this.screenHeight * 16 / 9, this.screenHeight);
        }

        videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.controllerView.setLayoutParams(controllerViewParams);
        this.videoView.setLayoutParams(videoViewParams);
        this.screenController.setLayoutParams(videoViewParams);
        this.screenController.showControlsLayout();
    }

    /**
     * Immersive-sticky flags hide the status and navigation bars and bring them back only briefly
     * after a swipe; the layout flags lay content out as if the bars were hidden.
     */
    @SuppressLint({"InlinedApi"})
    private void hideSystemBars() {
        View decorView = this.activity.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        this.activity.getWindow().setNavigationBarColor(Color.BLACK);

    }


    /**
     * Creates the overlay controller if needed and makes it the receiver of controllerView
     * gestures.
     */
    private void initControls() {
        createScreenController();
        if (controllerView != null) {
            controllerView.setGestureListener(this.screenController);
        }
    }

    /**
     * Each part is made once: screenController is inflated into controllerView, attached to the
     * activity and uiController, then bound to this object, the video view and the user listener;
     * the loading view is built on controllerView after it.
     */
    private void createScreenController() {
        if (this.screenController == null) {
            LayoutInflater inflater = LayoutInflater.from(controllerView.getContext());
            this.screenController = (ScreenController) inflater.inflate(R.layout.player_control_screen, this.controllerView, false);
            this.controllerView.addView(this.screenController);
            this.screenController.attach(this.activity, this.controllerView, this.uiController);
            this.screenController.bind(this, this.videoView, this.userEventListener);
        }
        if (this.bufferingView == null) {
            this.bufferingView = new LoadingViewController(this.controllerView);
        }
    }

    public View getRootView() {
        return this.rootView;
    }

    public View getControllerView() {
        return this.controllerView;
    }

    public KoolVideoView getVideoView() {
        return this.videoView;
    }

    /**
     * Clears leftover dialogs and error views, recreates missing controls, shows the loading view
     * and hands the timestamp and URI to the video view. uiController is switched off here; in
     * this class only showDialog switches it back on. Loading stays visible until preparedListener
     * hides it or an info or error callback changes it.
     */
    public void playVideo(Uri videoUri, boolean online, long timestamp, String title, boolean showControls) {
        removeTipView();
        removeDialogView();
        this.removeChangeSiteView();
        if (this.screenController == null || this.bufferingView == null) {
            initControls();
        }

        if (showControls) {
            screenController.showControls(true);
        }

        if (this.screenController != null) {
            this.screenController.setTitle(title);
            this.screenController.dismissOverlay();
        }

        if (this.bufferingView != null) {
            this.bufferingView.showLoading();
        }

        // Without a video view the loading view stays shown and nothing is played.
        if (this.videoView == null) {
            return;
        }

        this.videoView.setTimestamp(timestamp);
        this.videoView.setVideoURI(videoUri);
        this.setControllerEnabled(false);
        if (screenController != null) {
            screenController.hideMediaController();
            screenController.refreshMediaController();
        }

    }

    public void setCacheDir(String cachePath) {
        if (videoView != null) {
            videoView.setCacheDir(cachePath);
        }
    }

    public void setOnlineMode(boolean isOnline) {
        if (screenController != null) {
            screenController.setOnlineMode(isOnline);
        }

    }

    /**
     * Updates the speed label and closes the speed overlay before applying the speed to the video
     * view.
     */
    public void setSpeed(float speed) {
        if (screenController != null) {
            screenController.setSpeedText(speed);
            screenController.dismissOverlay();
        }

        videoView.setSpeed(speed);
    }

    public void dismissOverlay() {
        if (screenController != null) {
            screenController.dismissOverlay();
        }

    }

    public void showSiteList() {
        if (screenController != null) {
            screenController.showSiteList(false);
        }

    }

    public void resumePlayback() {
        if (screenController != null) {
            screenController.resumePlayback();
        }

    }

    public void holdPlayback() {
        if (screenController != null) {
            screenController.pauseMediaController();
        }

    }

    public void setSkipBMode(boolean b_mode) {
        if (videoView != null) {
            videoView.setSkipBMode(b_mode);
        }

    }

    /**
     * Both time getters return 0 when there is no screen controller.
     */
    public int getCurrentTime() {
        return screenController != null ? screenController.getCurrentTime() : 0;
    }

    public int getTotalTime() {
        return screenController != null ? screenController.getTotalTime() : 0;
    }

    public void finishActivity() {
        this.activity.finish();
    }

    public void stopUiController() {
        if (uiController != null) {
            uiController.stop();
        }

    }

    /**
     * Does nothing when the loading view is missing, including leaving the title unchanged.
     */
    public void showLoading(String title) {
        if (bufferingView != null) {
            removeChangeSiteView();
            this.removeTipView();
            removeDialogView();
            bufferingView.showLoading();
            if (screenController != null) {
                screenController.setTitle(title);
            }
        }
    }

    public void showWifiPrompt(String title, OnClickListener onClickListener) {
        if (screenController != null) {
            screenController.showWifiPrompt(title, onClickListener);
        }
    }

    public void showVipLimitPrompt(String dialogText, OnClickListener dialogClickListener) {
        if (screenController != null) {
            screenController.showVipPrompt(dialogText, dialogClickListener);
        }

    }

    /**
     * Only one dialog can exist: when a tip or dialog is already shown, nothing is added and the
     * listener's onConfirm runs at once as if confirmed. Otherwise a dialog is built, an empty
     * cancel text hides the left button, and each button removes the dialog only when its callback
     * returns true, so a listener can keep it open. uiController is activated first in both
     * branches.
     */
    public void showDialog(String text, String cancelText, String confirmText, final PlayerCallback.InvalidVideoListener invalidVideoListener, boolean hasTitle, String title, boolean centerText, boolean autoPause) {
        setControllerEnabled(true);
        if (tipView != null || dialogView != null) {
            if (invalidVideoListener != null) {
                invalidVideoListener.onConfirm();
            }

        } else {
            dialogView = LayoutInflater.from(controllerView.getContext()).inflate(R.layout.player_dialog, controllerView, false);
            if (hasTitle) {
                TextView titleTextView = dialogView.findViewById(R.id.tv_title);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
            }

            TextView hintText = dialogView.findViewById(R.id.tv_hint);
            TextView leftText = dialogView.findViewById(R.id.tv_left);
            TextView rightText = dialogView.findViewById(R.id.tv_right);
            if (centerText) {
                hintText.setGravity(Gravity.CENTER);
            }

            hintText.setText(text);
            if (TextUtils.isEmpty(cancelText)) {
                leftText.setVisibility(View.GONE);
            } else {
                leftText.setText(cancelText);
                leftText.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (invalidVideoListener != null && invalidVideoListener.onCancel()) {
                            IxleriaMediaUi.this.removeDialogView();
                        }

                    }
                });
            }

            rightText.setText(confirmText);
            rightText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (invalidVideoListener != null && invalidVideoListener.onConfirm()) {
                        IxleriaMediaUi.this.removeDialogView();
                    }

                }
            });
            // 拦截点击，避免穿透到下层视图
            dialogView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                }
            });
            this.controllerView.addView(this.dialogView);
            // Pausing also shows the media controller.
            if (autoPause) {
                this.pauseVideo();
            }

        }
    }

    /**
     * The previous site view is removed first, so the field is always null at the check below and
     * a fresh view is inflated with the current message and listeners. The message is rendered as
     * HTML, a null change-site listener hides that option, and the back area finishes the
     * activity.
     */
    public void showChangeSite(String message, OnClickListener retryListener, OnClickListener changeSiteListener) {
        this.removeTipView();
        this.removeDialogView();
        this.removeChangeSiteView();
        this.screenController.hideControls();
        if (this.siteChangeView == null) {
            this.siteChangeView = LayoutInflater.from(this.controllerView.getContext()).inflate(R.layout.player_changesite, this.controllerView, false);
            TextView titleText = (TextView) this.siteChangeView.findViewById(R.id.tv_error_title_text);
            TextView retryText = (TextView) this.siteChangeView.findViewById(R.id.tv_refresh_text);
            TextView changeSiteText = (TextView) this.siteChangeView.findViewById(R.id.tv_site_text);
            titleText.setText(Html.fromHtml(message));
            retryText.setOnClickListener(retryListener);
            changeSiteText.setOnClickListener(changeSiteListener);
            if (changeSiteListener == null) {
                changeSiteText.setVisibility(View.GONE);
            }

            this.siteChangeView.findViewById(R.id.fl_back).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (IxleriaMediaUi.this.activity != null) {
                        IxleriaMediaUi.this.activity.finish();
                    }

                }
            });
        }

        this.controllerView.addView(this.siteChangeView);
    }

    /**
     * Each remove helper drops its overlay and clears its field so a later show call can add a new
     * one; each does nothing when its overlay is absent.
     */
    private void removeChangeSiteView() {
        if (this.siteChangeView != null) {
            this.controllerView.removeView(this.siteChangeView);
            this.siteChangeView = null;
        }

    }

    private void removeTipView() {
        if (this.tipView != null) {
            this.controllerView.removeView(this.tipView);
            this.tipView = null;
        }

    }

    private void removeDialogView() {
        if (this.dialogView != null) {
            this.controllerView.removeView(this.dialogView);
            this.dialogView = null;
        }

    }

    /**
     * playVideo turns uiController off and showDialog turns it on.
     */
    private void setControllerEnabled(boolean active) {
        if (uiController != null) {
            uiController.setActive(active);
        }
    }

    /**
     * Only the managed controllers are paused; the video itself is paused in onStop.
     */
    public void onPause() {
        this.controllerManager.pause();
    }

    /**
     * Clears paused, re-enters immersive mode and hides the media controller before resuming the
     * managed controllers.
     */
    public void onResume() {
        this.paused = false;
        if (this.screenController != null) {
            this.screenController.enterImmersiveMode();
            this.screenController.hideMediaController();
        }
        this.controllerManager.resume();
    }

    /**
     * paused stays true until onResume, so a prepare finishing meanwhile keeps the loading view.
     */
    public void onStop() {
        this.paused = true;
        this.pauseVideo();
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void showControlsWithoutAutoHide() {
        if (screenController != null) {
            this.screenController.showControls(false);
        }

    }

    /**
     * Stops the managed controllers, whereas onPause only pauses them.
     */
    public void onPauseUi() {
        this.controllerManager.stop();
    }

    /**
     * Shows the media controller so the paused state is visible.
     */
    public void pauseVideo() {
        videoView.pause();
        if (screenController != null) {
            screenController.showMediaController();
        }

    }

    /**
     * Listeners are detached and the view removed before stopPlayback runs; the activity and
     * listeners are dropped afterwards, and the screen controller is detached last.
     */
    public void release() {
        removeVipTips();
        if (uiController != null) {
            this.uiController.release();
        }

        if (screenController != null) {
            this.screenController.removeCallbacks();
        }

        this.releaseVideoView();
        this.activity = null;
        if (this.videoView != null) {
            this.videoView.stopPlayback();
            this.videoView = null;
        }

        this.userEventListener = null;
        this.mediaListener = null;
        if (this.screenController != null) {
            this.screenController.showMediaController();
            this.screenController.detach();
        }

    }

    /**
     * Closes overlays and controls and lets uiController react; layoutPlayerViews runs again only
     * for landscape, so a portrait change keeps the previous sizes.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.screenController != null) {
            this.screenController.dismissOverlay();
            this.screenController.hideControls();
        }

        if (this.uiController != null) {
            this.uiController.onConfigurationChanged(newConfig);
        }

        int orientation = this.getScreenOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            this.layoutPlayerViews();
        }

    }

    /**
     * Back first closes an open overlay; in landscape with a locked screen it only shows the left
     * controls for a while; otherwise it finishes the activity. Headset hook toggles play and
     * pause. Every key returns true, so all keys count as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.screenController.dismissOverlay()) {
                return true;
            }

            if (this.isLandscape()) {
                if (this.screenController != null && this.screenController.isScreenLocked()) {
                    this.screenController.showLeftLayoutTemporarily();
                    return true;
                }

                this.activity.finish();
            } else {
                this.activity.finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK && this.screenController != null) {
            this.screenController.playOrPause();
        }

        return true;
    }

    /**
     * Repeated calls leave the flag true.
     */
    private void markNetworkStall() {
        if (!this.networkStalled) {
            this.networkStalled = true;
        }

    }

    /**
     * Keeps a weak reference to the player and applies logLevel; any environment type other than 3
     * then replaces that level with 56. The duration goes to the screen controller before the
     * media listener runs, and while paused the play-state sync and hiding of the loading view are
     * skipped.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer player, int what) {
            playerRef = new WeakReference<>(player);
            player.setLogLevel(logLevel);
            if (APP.getInstance().getEnvType() != 3) {
                player.setLogLevel(56);
            }
            int totalTime = getVideoView().getDuration();
            if (screenController != null) {
                screenController.setTotalTime(totalTime);
            }

            mediaListener.onPrepared(player);
            if (paused) {
            } else {
                if (screenController != null) {
                    screenController.syncPlayState();
                }

                if (bufferingView != null) {
                    bufferingView.hideView();
                }
            }
        }
    };

    /**
     * Buffer percentage updates are ignored.
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }
    };
    /**
     * Notifies the media listener first, then clears the screen controller's media state.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer player, int what) {
            mediaListener.onCompletion(player);
            if (screenController != null) {
                screenController.clearMediaState();
            }
        }
    };
    /**
     * The media listener chooses the error to show; nothing is shown when it returns null or when
     * canShowUpgrade is false. Type TWO opens the site-change view and any other type goes to the
     * loading view's error state. Returning true marks every error as handled.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer player, int what, int extra, Object obj) {
            Logger.debug(Logger.tag, "Video Statistics " + what + ":" + extra + "       total time" + videoView.getDuration());
            ErrorEvent errorInfo = mediaListener.onMediaError(player, what, extra, obj);
            if (errorInfo != null && userEventListener.canShowUpgrade()) {
                if (errorInfo.getType() == ErrorEvent.EVENT_TYPE.TWO.type) {
                    showChangeSite(errorInfo.getMessage(), errorInfo.getRetryListener(), errorInfo.getRightListener());
                } else if (bufferingView != null) {
                    bufferingView.showError(errorInfo);
                }
            }

            return true;
        }
    };

    /**
     * Reapplies the environment log override on each event and passes every event to the media
     * listener before handling the codes below; always returns false.
     */
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (APP.getInstance().getEnvType() != 3) {
                mp.setLogLevel(56);
            }
            mediaListener.onMediaInfo(mp, what, extra);
            switch (what) {
                // Buffering start shows the speed-loading view and disables the back button until
                // the matching end event turns it back on.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Logger.debug(Logger.tag, "Video Statistics BUFFERING_START " + extra + "       total time" + videoView.getDuration());

                    if (bufferingView != null) {
                        bufferingView.showSpeedLoading();
                    }
                    if (screenController != null) {
                        screenController.setBackBtnEnable(false);
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Logger.debug(Logger.tag, "Video Statistics BUFFERING_EDN " + extra + "       total time" + videoView.getDuration());
                    if (bufferingView != null) {
                        bufferingView.hideView();
                    }
                    if (screenController != null) {
                        screenController.setBackBtnEnable(true);
                    }
                    break;
                // Code 703 passes code and extra to the loading view's speed display.
                case 703:
                    Logger.debug(Logger.tag, "Video Statistics 网速 " + extra + "       total time" + videoView.getDuration());
                    if (bufferingView != null) {
                        bufferingView.updateSpeed(what, extra);
                    }
                    break;
                // Code 704 seeks the screen controller to the position in extra.
                case 704:
                    if (screenController != null) {
                        screenController.seekTo(extra);
                    }
                    break;
                // Codes 706 and 707 both mark a network stall.
                case 706:
                case 707:
                    markNetworkStall();
                    break;
            }
            return false;
        }
    };

    /**
     * Uses real metrics, which include the system bars, so the player can cover the whole screen
     * once the bars are hidden. On API 14 to 16, getRawWidth and getRawHeight are reached by
     * reflection because they are not public API; on failure or older versions it falls back to
     * getWidth and getHeight, which leave out the decorations.
     */
    public void updateDisplaySize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                screenWidth = ((Integer) mGetRawW.invoke(display)).intValue();
                screenHeight = ((Integer) mGetRawH.invoke(display)).intValue();
            } catch (Exception e) {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
                Logger.error("Display Info", "Couldn't use reflection to get the real display metrics.");
            }
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

    }

    /**
     * Activity and listeners are held weakly until build; build logs and returns null when any of
     * the three is unset or already collected, so callers must check the result. The token is
     * optional.
     */
    public static class Builder {
        private WeakReference<Activity> activityRef;
        private WeakReference<MediaPlayListener> mediaListenerRef;
        private WeakReference<PlayerCallback> userEventListenerRef;
        private String token;
        private int logLevel = 2;

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
        public Builder setActivity(Activity activity) {
            activityRef = new WeakReference<>(activity);
            return this;
        }

        public Builder setMediaListener(MediaPlayListener mediaListener) {
            mediaListenerRef = new WeakReference<>(mediaListener);
            return this;
        }

        public Builder setUserEventListener(PlayerCallback userEventListener) {
            userEventListenerRef = new WeakReference<>(userEventListener);
            return this;
        }


        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public IxleriaMediaUi build() {
            if (activityRef == null || activityRef.get() == null) {
                Logger.error("IxleriaMediaUi", "build error , Activity is not initialized");
                return null;
            }

            if (mediaListenerRef == null || mediaListenerRef.get() == null) {
                Logger.error("IxleriaMediaUi", "build error , MediaPlayListener is not initialized");
                return null;
            }

            if (userEventListenerRef == null || userEventListenerRef.get() == null) {
                Logger.error("IxleriaMediaUi", "build error , UserEventListener is not initialized");
                return null;
            }
            return new IxleriaMediaUi(this);
        }
    }

    /**
     * Fetches the seek monitor from the screen controller on first use and reuses it; returns
     * without effect while controllerView is null.
     */
    public void showSeekPreview(String time, int percent) {
        if (controllerView == null) {
            return;
        }
        if(seekMonitorView == null){
            this.seekMonitorView = screenController.getSeekMonitorView();
        }
        seekMonitorView.showProgress(time, percent);
    }

    /**
     * Does nothing until a preview has been shown once.
     */
    public void hideSeekPreview() {
        if(seekMonitorView !=null){
            seekMonitorView.hide();
        }
    }

    /**
     * Returns null before the first prepare or after the weak reference is cleared.
     */
    public IMediaPlayer getPlayer() {
        if (playerRef != null && playerRef.get() != null) {
            return playerRef.get();
        }
        return null;
    }
}
