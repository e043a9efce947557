/*
 * Provides the touch overlay for a video player: a top status bar, a bottom media controller, left
 * and right side panels, a screen-lock button, and pop-ups for speed, chapters, site lines and
 * sharing. onFinishInflate wires the child views, attach supplies the activity and the root
 * container, and bind supplies the video view and player data; most actions assume all three have
 * run. Taps and drags arrive as gesture callbacks and map to play/pause, brightness, volume or
 * seeking. Visibility is driven by main-thread runnables: showing the panels schedules a 6-second
 * auto-hide, and hiding animates the panels out and then sets the overlay GONE 450 ms later.
 * Brightness changes in system settings come back through MessageHandler and are applied to the
 * window.
 */
package com.mivitia.android.player.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivitia.android.R;
import com.mivitia.android.player.ScreenBrightnessObserver;
import com.mivitia.android.player.model.Site;
import com.mivitia.android.player.model.Speed;
import com.mivitia.android.player.ui.adapter.SiteAdapter;
import com.mivitia.android.player.ui.common.ScreenBrightnessUtil;
import com.mivitia.android.player.ui.common.PanelAnimations;
import com.mivitia.android.player.ui.controller.MediaController;
import com.mivitia.android.player.ui.controller.ScreenLockListener;
import com.mivitia.android.player.ui.control.PlayerCallback;
import com.mivitia.android.player.ui.menu.BaseRightMenuPop;
import com.mivitia.android.player.ui.menu.PlayerListMenuPopup;
import com.mivitia.android.player.ui.menu.ShareMenuRightPopup;
import com.mivitia.android.player.ui.menu.ShowHideListener;
import com.mivitia.android.player.ui.widget.GestureBrightness;
import com.mivitia.android.player.ui.widget.GestureVolumn;
import com.mivitia.android.player.ui.widget.SeekMonitorController;
import com.mivitia.android.player.ui.widget.StatusBar;

import java.util.ArrayList;
import java.util.List;

import org.ixleria.mediaplayer.KoolVideoView;

/**
 * 视频播放器UI覆盖层
 * 包含控制条、顶部标题、锁频按钮、网络状态等
 */
public class ScreenController extends RelativeLayout implements ControllerView.GestureListener {

    /**
     * Set by attach and cleared by detach; used for the back key, finishing on prompt buttons,
     * window brightness and system UI flags.
     */
    private Activity activity;
    /**
     * Container given in attach that receives the site panel, the prompts and the gesture
     * indicators; it must be set before any of those are shown.
     */
    private RelativeLayout rootLayout;
    private View dismissView;
    private TextView titleView;
    private ImageView lockButton;
    // 显示速度
    private TextView speedView;
    //课程目录
    private TextView chapterView;
    private TextView siteNameView;

    /**
     * Holds the frame animation taken from the lock button after each icon swap; it is played once
     * per lock or unlock.
     */
    private AnimationDrawable lockAnimation;
    // 手机电量
    private RelativeLayout phoneStatusLayout;
    private MediaController mediaController;
    private GestureVolumn volumeGesture;
    private SeekMonitorController seekMonitor;
    private GestureBrightness brightnessGesture;
    // 面板是否处于锁定状态
    private boolean locked;
    // 屏幕是否被锁定
    private boolean screenLocked = false;
    private PlayerListMenuPopup playerListPopup;
    private ShareMenuRightPopup sharePopup;
    // 分享
    private LinearLayout shareButton;
    private LinearLayout feedbackLayout;
    // 返回键
    private FrameLayout backButton;
    private LinearLayout siteButton;

    /**
     * True between showControls and hideControls; clickListener ignores every click while it is
     * false.
     */
    private boolean controlsVisible = false;
    /**
     * When true, seeking is refused, showControls uses mode 2, and unlocking does not slide the
     * media controller back in.
     */
    private boolean lockedForAd = false;
    private boolean onlineMode = true;

    private static final int LAYOUT_MODE_HORIZONTAL = 0;
    private static final int LAYOUT_MODE_VERTICAL = 1;
    /**
     * In vertical mode showControlsLayout hides the chapter button; in horizontal mode it shows
     * it.
     */
    private int layoutMode = LAYOUT_MODE_HORIZONTAL;
    /**
     * When true, dismissOverlay removes dismissView before it looks at the site panel.
     */
    private boolean freeUnlockShowing;
    private ScreenLockListener lockListener;
    /**
     * Bound to the main looper so every delayed runnable touches views on the UI thread;
     * removeCallbacks only cancels work posted through this same instance.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by bind; seeking and tap-to-toggle are skipped while it is null.
     */
    private KoolVideoView videoView;
    private IxleriaMediaUi playbackHost;
    private PlayerCallback playerData;
    /**
     * Non-null only while the network prompt is attached, which keeps a second call from adding
     * another copy.
     */
    private View wifiPromptView;
    /**
     * Animators currently running on the panels; cancelAnimations ends and clears them before a
     * new set starts, so two animations never drive the same panel.
     */
    private List<Animator> animators = new ArrayList<>();

    /**
     * Non-null only while the VIP prompt is attached; the unlock button clears it so the prompt
     * can be shown again later.
     */
    private View vipPromptView;
    private View leftLayout;
    private View rightLayout;
    private ImageView nextButton;
    private ImageView switchButton;
    private StatusBar statusBar;

    // 隐藏控件
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    // 隐藏控件
    private Runnable hideLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };
    // 切换控件显示
    private Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!interacting) {
                toggleControls();
            }
        }

    };

    /**
     * Hides the control panels whenever a right-side popup opens; closing the popup does not bring
     * them back.
     */
    protected ShowHideListener<BaseRightMenuPop> menuListener = new ShowHideListener<BaseRightMenuPop>() {

        @Override
        public void onShow(BaseRightMenuPop popup) {
            hideControls();
        }

        @Override
        public void onHide(BaseRightMenuPop popup) {

        }

    };
    /**
     * System setting watched through brightnessObserver; registration happens in attach and
     * removal in detach.
     */
    Uri brightnessUri = Settings.System.getUriFor("screen_brightness");
    MessageHandler messageHandler = new MessageHandler();
    /**
     * The observer is given messageHandler; any message it sends with an Integer payload sets the
     * window brightness.
     */
    ScreenBrightnessObserver brightnessObserver = new ScreenBrightnessObserver(messageHandler);

    /**
     * One listener for all control buttons, which dispatches on view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!controlsVisible) {
                return;
            }
            int viewId = v.getId();
            // Sends a synthetic back-key press to the activity, so the activity's own back
            // handling decides what happens.
            if (viewId == R.id.fl_back) {// 返回键
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (viewId == R.id.tv_player_speed) {// 倍速切换
                // Cycles to the next speed in the list and wraps from the last entry to the first.
                // For example, with speeds 1.0, 1.25, 1.5 and 2.0, current 1.5 selects 2.0 and
                // current 2.0 selects 1.0. The loop does not stop at a match, so each entry
                // matching the captured speed triggers its own selection.
                if (playerData == null || playerData.getSpeedList() == null || playerData.getSpeedListener() == null) {
                    return;
                }
                int size = playerData.getSpeedList().size();
                Speed currentSpeed = playerData.getCurrentSpeed();
                for (int i = 0; i < size; i++) {
                    Speed itemSpeed = playerData.getSpeedList().get(i);
                    // Floats are compared with a ±0.01 tolerance instead of equality.
                    if (itemSpeed.getSpeed() + 0.01f > currentSpeed.getSpeed()
                            && itemSpeed.getSpeed() - 0.01f < currentSpeed.getSpeed()) {
                        if (i + 1 == size) {
                            playerData.getSpeedListener().onSpeedSelected(playerData.getSpeedList().get(0));
                        } else {
                            playerData.getSpeedListener().onSpeedSelected(playerData.getSpeedList().get(i + 1));
                        }
                    }
                }
            } else if (viewId == R.id.tv_player_zhangjie) {// 课程目录
                // A new popup is built on every click. The selected node id is read from
                // playerData each time the popup asks for it, so it stays current.
                playerListPopup = new PlayerListMenuPopup(activity);
                playerListPopup.setShowHideListener(menuListener);
                playerListPopup.setOnPlayerListMenuListener(new PlayerListMenuPopup.PlayerListMenuListener() {
                    @Override
                    public long getSelectedNodeId() {
                        if (playerData != null) {
                            return playerData.getCurrentNodeId();
                        }
                        return -1;
                    }

                    @Override
                    public void onItemClick(View parent, int position) {
                        // The popup closes before the chosen node starts playing.
                        playerListPopup.hide();
                        if (playerData != null) {
                            playerData.playNodeAt(position);
                        }
                    }
                });
                if (playerData != null) {
                    playerListPopup.updateNodes(playerData.getGeneralNodes());
                }
                playerListPopup.show(rootLayout);
            } else if (viewId == R.id.ll_site) { // 切换线路
                // Passes true so the control bar is shown along with the site panel.
                showSiteList(true);
            } else if (viewId == R.id.ll_share) { // 分享
                // The share popup is also rebuilt per click. Its item listener passes true only
                // when the tapped view is wechatFriendTv, and false for any other item.
                sharePopup = new ShareMenuRightPopup(activity);
                sharePopup.setShowHideListener(menuListener);
                sharePopup.setViewOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (playerData != null) {
                            playerData.shareVideo(v.getId() == R.id.wechatFriendTv);
                        }
                    }

                });
                sharePopup.show(rootLayout);
            } else if (viewId == R.id.iv_screen_locker) {
                // The lock or unlock method runs before screenLocked flips, so inside it the flag
                // still holds the previous state.
                if (screenLocked) {
                    unlockScreen();
                } else {
                    lockScreen();
                }
                screenLocked = !screenLocked;
            }
        }
    };
    /**
     * Uptimes of the last two taps: index 0 is the previous tap and index 1 is the latest.
     */
    long[] tapTimes = new long[2];

    /**
     * Inflated from XML; child views are resolved later, in onFinishInflate.
     */
    public ScreenController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void clearMediaState() {
        if (mediaController != null) {
            mediaController.clear();
        }
    }

    /**
     * Inflates a fresh site panel on each call and adds it full-size to the root, aligned right,
     * with a two-column grid of sites. It needs attach and bind first, because it dereferences
     * rootLayout and playerData. Tapping the panel's outer layout removes it through
     * dismissOverlay.
     */
    public void showSiteList(boolean showBar) {
        if (showBar) {
            showControls(true);
        }
        siteAdapter = new SiteAdapter(rootLayout.getContext(), playerData.getCurrentSite());
        siteAdapter.setSites(playerData.getSites());
        siteView = LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.player_site, rootLayout, false);
        siteLayout = siteView.findViewById(R.id.ll_site);
        siteRecycler = siteView.findViewById(R.id.rc_speed);
        GridLayoutManager manager = new GridLayoutManager(rootLayout.getContext(), 2);
        siteRecycler.setLayoutManager(manager);
        siteRecycler.setAdapter(siteAdapter);
        siteAdapter.setOnSiteSelectedListener(playerData.getSiteListener());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        siteView.setLayoutParams(llp);
        rootLayout.addView(siteView);
        // Lets dismissOverlay remove this panel on the next tap or click.
        siteShowing = true;
        siteLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissOverlay();
            }
        });
    }

    private View siteView;
    private boolean siteShowing;
    private RelativeLayout siteLayout;
    private RecyclerView siteRecycler;
    private SiteAdapter siteAdapter;

    /**
     * Updates the list only once a panel has been built; before that the call has no effect.
     */
    public void setSiteList(List<Site> sites) {
        if (siteAdapter != null) {
            siteAdapter.setSites(sites);
        }
    }

    /**
     * Closes any site or free-unlock overlay first, then adds the prompt only if one is not
     * already showing; the title is applied only when the prompt is created. Closing it finishes
     * the activity. The unlock button removes the prompt and calls the listener, and it does
     * nothing if the listener is null.
     */
    public void showVipPrompt(String title, final OnClickListener listener) {
        dismissOverlay();
        if (vipPromptView == null) {
            vipPromptView = LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.freely_unlocking_vip_course, rootLayout, false);
            LinearLayout freeUnlockShow = vipPromptView.findViewById(R.id.mFreelyUnlockVip);
            TextView freeTitle = vipPromptView.findViewById(R.id.mPlayerCourseName);
            freeTitle.setText(title);
            vipPromptView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
            freeUnlockShow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        rootLayout.removeView(vipPromptView);
                        vipPromptView = null;
                        listener.onClick(v);
                    }
                }
            });
            rootLayout.addView(vipPromptView);
        }
    }

    /**
     * Works like showVipPrompt but does not call dismissOverlay first. Both the close and quit
     * buttons finish the activity, while the continue button removes the prompt and calls the
     * listener.
     */
    public void showWifiPrompt(String title, final OnClickListener listener) {
        if (wifiPromptView == null) {
            wifiPromptView = LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.player_wifi_to_4g_prompt, rootLayout, false);
            TextView continuePlay = wifiPromptView.findViewById(R.id.mContinuePlay);
            TextView quitPlay = wifiPromptView.findViewById(R.id.mQuitPlayer);
            TextView freeTitle = wifiPromptView.findViewById(R.id.mPlayerCourseName);
            freeTitle.setText(title);
            wifiPromptView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
            continuePlay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        rootLayout.removeView(wifiPromptView);
                        wifiPromptView = null;
                        listener.onClick(v);
                    }
                }
            });
            quitPlay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
            rootLayout.addView(wifiPromptView);
        }
    }


    /**
     * Resolves the child views by id and attaches the shared clickListener. The overlay and the
     * media controller both start GONE, so nothing shows until showControls is called.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusBar = findViewById(R.id.status_bar);
        titleView = findViewById(R.id.tv_top_title);
        backButton = findViewById(R.id.fl_back);
        backButton.setOnClickListener(clickListener);
        speedView = findViewById(R.id.tv_player_speed);
        chapterView = findViewById(R.id.tv_player_zhangjie);
        siteButton = findViewById(R.id.ll_site);
        shareButton = findViewById(R.id.ll_share);
        shareButton.setOnClickListener(clickListener);
        siteNameView = findViewById(R.id.tv_site);
        phoneStatusLayout = findViewById(R.id.rl_phone_status);
        speedView.setOnClickListener(clickListener);
        chapterView.setOnClickListener(clickListener);
        siteButton.setOnClickListener(clickListener);
        feedbackLayout = findViewById(R.id.feedBack_layout);
        feedbackLayout.setOnClickListener(clickListener);
        leftLayout = findViewById(R.id.left_layout);
        lockButton = findViewById(R.id.iv_screen_locker);
        lockButton.setOnClickListener(clickListener);
        rightLayout = findViewById(R.id.right_layout);
        mediaController = findViewById(R.id.media_controller);
        mediaController.setVisibility(GONE);
        switchButton = findViewById(R.id.iv_switch);
        nextButton = findViewById(R.id.iv_next);
        setVisibility(GONE);
    }


    /**
     * 显示面板
     */
    public void showControlsLayout() {
        // Sets the lock icon from locked: lock_new_1 when locked and lock_new_14 otherwise. The
        // feedback and switch buttons are always hidden here.
        lockButton.setVisibility(View.VISIBLE);
        if (layoutMode == LAYOUT_MODE_VERTICAL) {
            chapterView.setVisibility(View.GONE);
        } else {
            chapterView.setVisibility(View.VISIBLE);
        }
        if (!locked) {
            lockButton.setImageResource(R.drawable.lock_new_14);
        } else {
            lockButton.setImageResource(R.drawable.lock_new_1);
        }
        phoneStatusLayout.setVisibility(VISIBLE);
        backButton.setVisibility(VISIBLE);
        feedbackLayout.setVisibility(GONE);
        switchButton.setVisibility(GONE);
    }

    public void dismissPlayerListMenu() {
        if (playerListPopup != null) {
            playerListPopup.hide();
        }
    }

    public void setShareViewVisibility(boolean visible) {
        shareButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置播放速度
     *
     * @param speed
     */
    public void setSpeedText(final float speed) {
        // Appends "x" to the float's string form, so 1.25f shows as "1.25x" and 1.0f as "1.0x".
        speedView.setText(speed + "x");
    }

    /**
     * 点击控制台之外消失
     *
     * @return
     */
    public boolean dismissOverlay() {
        if (freeUnlockShowing) {
            rootLayout.removeView(dismissView);
            freeUnlockShowing = false;
            return true;
        }
        if (siteShowing) {
            rootLayout.removeView(siteView);
            siteShowing = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scheduleAutoHide();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Must run before prompts, the site panel or gestures are used. It registers the brightness
     * observer for the exact URI only, not its descendants.
     */
    public void attach(Activity activity, RelativeLayout rootView, ScreenLockListener listener) {
        this.activity = activity;
        this.rootLayout = rootView;
        this.lockListener = listener;
        if (this.activity != null) {
            this.activity.getContentResolver().registerContentObserver(brightnessUri, false, brightnessObserver);
        }
    }

    public void setOnlineMode(boolean online) {
        this.onlineMode = online;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * Only the first call takes effect; videoView is never reset in this class, so later calls
     * with other objects are ignored.
     */
    public void bind(IxleriaMediaUi playbackHost, KoolVideoView videoView, PlayerCallback playerData) {
        if (this.videoView == null) {
            this.playbackHost = playbackHost;
            this.videoView = videoView;
            this.playerData = playerData;
            this.mediaController.bind(videoView, playerData);
        }
    }

    public boolean isScreenLocked() {
        return screenLocked;
    }

    public void playOrPause() {
        if (mediaController != null) {
            mediaController.playOrPause();
        }
    }

    /**
     * 屏幕锁定功能
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void unlockScreen() {
        // Swaps in the unlock frame animation and plays it once. It slides the status bar back in,
        // plus the media controller unless an ad lock is active, then notifies the listener and
        // restores the system bars. The cast requires the drawable to be an animation list.
        locked = false;
        lockButton.setImageResource(R.drawable.player_lock_new);
        lockAnimation = (AnimationDrawable) lockButton.getDrawable();
        lockAnimation.setOneShot(true);
        lockAnimation.start();
        animateControls(false);
        if (lockListener != null) {
            lockListener.onUnlocked();
        }
        exitImmersiveMode();
    }

    /**
     * 屏幕锁定功能
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void lockScreen() {
        // Mirrors unlockScreen: it slides out whichever top and bottom panels are visible,
        // notifies the listener, and enters immersive mode.
        locked = true;
        lockButton.setImageResource(R.drawable.player_unlock_new);
        lockAnimation = (AnimationDrawable) lockButton.getDrawable();
        lockAnimation.setOneShot(true);
        lockAnimation.start();
        animateControls(true);
        if (lockListener != null) {
            lockListener.onLocked();
        }
        enterImmersiveMode();
    }


    /**
     * Changes only the flag; unlike the lock button it does not swap the icon, animate the panels
     * or notify the listener.
     */
    public void setScreenLocked(boolean screenLocked) {
        this.screenLocked = screenLocked;
    }

    /**
     * Shows only the left panel, as in lock mode, and hides it after 3 seconds if it is still
     * visible. This runnable is not tracked, so removeCallbacks does not cancel it.
     */
    public void showLeftLayoutTemporarily() {
        switchControlsMode(1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (leftLayout.getVisibility() == VISIBLE) {
                    leftLayout.setVisibility(GONE);
                }
            }
        }, 3000);
    }

    @Override
    public void onGestureTap(int screenPart) {
        dismissOverlay();
        // 一系列单击时间
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
        if (tapTimes[0] >= SystemClock.uptimeMillis() - 210L) { // 双击间隔210ms内
            if (!screenLocked) {
                interacting = true;
                playOrPause();
            }
            return;
        }
        // On a single tap, region 0 re-applies the system brightness to the window and region 1
        // triggers the volume indicator with zero change. Any other region toggles the panels
        // after 218 ms, just past the double-tap window.
        if (screenPart == 0) {
            int brightness = ScreenBrightnessUtil.getSystemBrightness(activity);
            ScreenBrightnessUtil.setWindowBrightness(activity, brightness);
        } else if (screenPart == 1) {
            adjustVolume(0f);
        } else if (videoView != null) {
            interacting = false;
            handler.postDelayed(showControlsRunnable, 218); // 单击处理
        }
    }

    /**
     * Set by a double tap to stop a pending single-tap toggle, and cleared when a new single tap
     * schedules one.
     */
    boolean interacting;

    /**
     * 手势调整亮度、音量和进度
     */
    @Override
    public void onGestureScroll(int screenPart, float progressChangeX, float progressChangeY) {
        if (screenPart == 0) {
            adjustBrightness(progressChangeY);
        } else if (screenPart == 1) {
            adjustVolume(progressChangeY);
        } else if (screenPart == 2) {
            if (canSeek()) {
                adjustSeek(progressChangeX);
            }
        }
    }

    @Override
    public void onGestureEnd(int screenPart) {
        if (screenPart == 2) {
            if (canSeek()) {
                commitSeek();
            }
        }
    }

    /**
     * Seeking requires no ad lock, a bound video view that can seek forward, and an unlocked
     * screen.
     */
    private boolean canSeek() {
        return !lockedForAd && videoView != null && videoView.canSeekForward() && !screenLocked;
    }

    /**
     * Hides the volume indicator so only one indicator shows, and attaches the brightness
     * indicator to the root once, on first use.
     */
    private void adjustBrightness(float progressChangeY) {
        if (!screenLocked) {
            if (volumeGesture != null) {
                volumeGesture.hide();
            }
            if (brightnessGesture == null) {
                brightnessGesture = GestureBrightness.attach(rootLayout);
            }
            brightnessGesture.adjustBrightness(activity, progressChangeY);
        }
    }

    /**
     * Dereferences playbackHost, so bind must have run before a volume gesture arrives.
     */
    private void adjustVolume(float progressChange) {
        if (!screenLocked) {
            if (brightnessGesture != null) {
                brightnessGesture.hide();
            }
            if (volumeGesture == null) {
                volumeGesture = GestureVolumn.attach(rootLayout);
            }
            volumeGesture.adjustVolume(activity, playbackHost.getPlayer(), progressChange);
        }
    }

    /**
     * Shows the media controller during the drag and feeds the offset to a seek monitor, which is
     * created once against this view's parent; the parent must be a RelativeLayout.
     */
    private void adjustSeek(float progress) {
        showMediaController();
        if (!screenLocked) {
            if (brightnessGesture != null) {
                brightnessGesture.hide();
            }
            if (volumeGesture != null) {
                volumeGesture.hide();
            }
            if (seekMonitor == null) {
                seekMonitor = new SeekMonitorController((RelativeLayout) getParent(), mediaController);
            }
            seekMonitor.onDrag(progress);
        }
    }

    /**
     * Returns the same lazily created monitor that adjustSeek uses.
     */
    public SeekMonitorController getSeekMonitorView() {
        if (seekMonitor == null) {
            seekMonitor = new SeekMonitorController((RelativeLayout) getParent(), mediaController);
        }
        return seekMonitor;
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    /**
     * Hides the controller first, then lets the monitor finish the drag.
     */
    private void commitSeek() {
        hideMediaController();
        if (seekMonitor != null) {
            seekMonitor.endDrag();
        }
    }

    public void hideMediaController() {
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    public void showMediaController() {
        if (mediaController != null) {
            mediaController.show();
        }
    }

    public void syncPlayState() {
        if (mediaController != null) {
            mediaController.syncPlayState();
        }
    }

    /**
     * Performs the same sync as syncPlayState.
     */
    public void resumePlayback() {
        if (mediaController != null) {
            mediaController.syncPlayState();
        }
    }

    public void pauseMediaController() {
        if (mediaController != null) {
            mediaController.pause();
        }
    }

    public void seekTo(int msec) {
        if (mediaController != null) {
            mediaController.seekTo(msec);
        }
    }

    public void setTotalTime(int time) {
        if (mediaController != null) {
            mediaController.setTotalTime(time);
        }
    }

    public void refreshMediaController() {
        if (mediaController != null) {
            mediaController.refresh();
        }
    }

    /**
     * Returns 0 until the controller view has been found.
     */
    public int getCurrentTime() {
        if (mediaController != null) {
            return mediaController.getCurrentTime();
        }
        return 0;
    }

    public int getTotalTime() {
        if (mediaController != null) {
            return mediaController.getTotalTime();
        }
        return 0;
    }

    public void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls(true);
        }
    }

    /**
     * Hides both system bars in sticky immersive mode. Any exception, such as activity being null
     * after detach, is caught and printed.
     */
    @SuppressLint("InlinedApi")
    public void enterImmersiveMode() {
        try {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide navigation bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Hide status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InlinedApi")
    public void exitImmersiveMode() {
        try {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the panels are already hidden. hideLayoutRunnable is posted before
     * hideControlsAnimated runs, so the locked path there can cancel it and keep the overlay
     * visible.
     */
    public void hideControls() {
        if (controlsVisible) {
            controlsVisible = false;
            enterImmersiveMode();
            handler.removeCallbacks(hideControlsRunnable);
            handler.removeCallbacks(hideLayoutRunnable);
            handler.postDelayed(hideLayoutRunnable, 450);
            hideControlsAnimated();
        }
    }

    /**
     * With autoHide false, any pending auto-hide is cancelled even when the panels are already
     * visible. When locked, mode 1 is shown and auto-hide is always scheduled. With an ad lock,
     * mode 2 is shown with no auto-hide. Otherwise all panels show, with auto-hide only if
     * requested.
     */
    public void showControls(boolean autoHide) {
        if (!autoHide && hideControlsRunnable != null && handler != null) {
            handler.removeCallbacks(hideControlsRunnable);
        }
        if (!controlsVisible) {
            controlsVisible = true;
            handler.removeCallbacks(hideLayoutRunnable);
            handler.removeCallbacks(hideControlsRunnable);
            mediaController.setSeekBarEnable(true);
            if (screenLocked) {
                switchControlsMode(1);
                scheduleAutoHide();
            } else if (lockedForAd) {
                switchControlsMode(2);
            } else {
                switchControlsMode(4);
                if (autoHide) {
                    scheduleAutoHide();
                }
            }
            setVisibility(VISIBLE);
            invalidate();
            // Raises the overlay above its siblings so the panels are not covered by the video or
            // prompts.
            bringToFront();
            requestLayout();
        }
    }

    /**
     * Removing before posting keeps at most one pending auto-hide and restarts the full 6000 ms.
     */
    private void scheduleAutoHide() {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 6000);
    }

    /**
     * Ends running animations first. Mode 0 hides all panels, mode 1 shows only the left panel,
     * mode 2 shows the left panel and controller and slides in the top bar, mode 3 hides the left
     * panel and slides in top and bottom, and mode 4 slides in all four panels.
     */
    private void switchControlsMode(int mode) {
        cancelAnimations();
        switch (mode) {
            case 0: // 全部隐藏
                hideControlsAnimated();
                break;
            case 1: // 锁屏
                statusBar.setVisibility(View.GONE);
                mediaController.setVisibility(View.GONE);
                leftLayout.setVisibility(VISIBLE);
                break;
            case 2:
                leftLayout.setVisibility(View.VISIBLE);
                mediaController.setVisibility(View.VISIBLE);
                animators.add(PanelAnimations.showTop(statusBar));
                break;
            case 3:
                leftLayout.setVisibility(View.GONE);
                animators.add(PanelAnimations.showTop(statusBar));
                animators.add(PanelAnimations.showBottom(mediaController));
                break;
            case 4: // 全部显示
                animators.add(PanelAnimations.showTop(statusBar));
                animators.add(PanelAnimations.showBottom(mediaController));
                animators.add(PanelAnimations.showLeft(leftLayout));
                animators.add(PanelAnimations.showRight(rightLayout));
                break;

        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void cancelAnimations() {
        for (Animator animator : animators) {
            animator.end();
        }
        animators.clear();
    }

    /**
     * When locked, only the left panel is hidden and the pending GONE is cancelled, so the overlay
     * stays visible. Otherwise only panels that are currently visible are animated out.
     */
    private void hideControlsAnimated() {
        cancelAnimations();
        if (screenLocked) {
            leftLayout.setVisibility(GONE);
            handler.removeCallbacks(hideLayoutRunnable);
            setVisibility(VISIBLE);
        } else {
            if (statusBar.getVisibility() == View.VISIBLE) {
                animators.add(PanelAnimations.hideTop(statusBar));
            }
            if (mediaController.getVisibility() == View.VISIBLE) {
                animators.add(PanelAnimations.hideBottom(mediaController));
            }
            if (leftLayout.getVisibility() == View.VISIBLE) {
                animators.add(PanelAnimations.hideLeft(leftLayout));
            }
            if (rightLayout.getVisibility() == View.VISIBLE) {
                animators.add(PanelAnimations.hideRight(rightLayout));
            }
        }

    }

    /**
     * Locking slides out the visible top and bottom panels; unlocking slides the top bar in, and
     * the bottom controller too unless an ad lock is active.
     */
    private void animateControls(boolean locked) {
        cancelAnimations();
        if (locked) {
            if (statusBar.getVisibility() == View.VISIBLE) {
                animators.add(PanelAnimations.hideTop(statusBar));
            }
            if (mediaController.getVisibility() == View.VISIBLE) {
                animators.add(PanelAnimations.hideBottom(mediaController));
            }
        } else {
            animators.add(PanelAnimations.showTop(statusBar));
            if (!lockedForAd) {
                animators.add(PanelAnimations.showBottom(mediaController));
            }
        }
    }

    /**
     * Cancels the three tracked runnables, but not the 3-second left-panel timer.
     */
    public void removeCallbacks() {
        if (handler != null) {
            handler.removeCallbacks(hideControlsRunnable);
            handler.removeCallbacks(hideLayoutRunnable);
            handler.removeCallbacks(showControlsRunnable);
        }
    }

    /**
     * Unregisters the brightness observer and drops the activity reference; later calls that need
     * the activity then use null.
     */
    public void detach() {
        if (activity != null) {
            activity.getContentResolver().unregisterContentObserver(brightnessObserver);
        }
        if (this.activity != null) {
            activity = null;
        }
    }

    public boolean getVideoPlayStatus() {
        if (mediaController != null) {
            return mediaController.getVideoPlayStatus();
        }
        return false;
    }

    /**
     * 设置播放控件是否可以使用
     *
     * @param enable 是否可以使用
     */
    public void setBackBtnEnable(boolean enable) {
        if (mediaController != null) {
            mediaController.setEnabled(enable);
        }
    }

    /**
     * The Handler() constructor binds this handler to the looper of the thread that builds the
     * overlay. Messages without an Integer payload are ignored.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                int brightness = (Integer) msg.obj;
                ScreenBrightnessUtil.setWindowBrightness(activity, brightness);
            }

        }
    }
}
