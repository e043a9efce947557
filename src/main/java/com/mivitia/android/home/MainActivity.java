/*
 * Hosts the three-tab home screen (course, practice, my) in a pager and coordinates startup
 * prompts. onCreate reads the launch intent, builds or reuses the fragments, sets up titles and
 * tabs, and may overlay a first-run guide before wiring the view models. The update check decides
 * whether an update dialog appears or ads load, and the ads result feeds showAd. The home ad
 * dialog opens at most once per activity instance, and never while the guide is pending or after a
 * start_type 10002 launch, which waits for the H5 page to return. A bus subscription refreshes
 * course and practice data.
 */
package com.mivitia.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.h5.H5Activity;
import com.mivitia.android.home.course.CourseFragment;
import com.mivitia.android.home.course.CourseViewModel;
import com.mivitia.android.home.fragment.MyFragment;
import com.mivitia.android.home.practice.PractiseFragment;
import com.mivitia.android.login.LoginActivity;
import com.mivitia.android.model.AdsResponseMode;
import com.mivitia.android.model.CheckUpdateResponse;
import com.mivitia.android.model.CrashInfo;
import com.mivitia.android.model.RequestState;
import com.mivitia.android.model.viewmodel.GeneralViewModel;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.ApkDownloader;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.android.utils.rxbus.RxBus;
import com.mivitia.android.view.CustomViewPager;
import com.mivitia.android.view.dialog.DialogUtils;
import com.mivitia.android.view.dialog.HomeAdDialog;
import com.mivitia.android.view.dialog.UpdateAppDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class MainActivity extends BaseActivity {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;

    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private HomePagerAdapter pagerAdapter;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and shows the hint.
     */
    private long lastBackPressTime = 0;

    private CourseFragment courseFragment;
    private PractiseFragment practiseFragment;
    private MyFragment myFragment;

    private ViewGroup rootView;
    private View guideView;

    private GeneralViewModel generalViewModel;
    private CourseViewModel courseViewModel;
    /**
     * True means the ad may still be shown. showAd sets it to false before opening the dialog, so
     * every later call does nothing.
     */
    private boolean canShowAd = true;
    private AdsResponseMode.ObjBean adInfo;
    private Map<String, AdsResponseMode.ObjBean> adInfoMap;

    /**
     * Read from the start_type extra and stays 0 when the intent has no extras.
     */
    private int startType;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // Must run before initFragments, which copies startType into the CourseFragment arguments.
        handleIntent(getIntent(), savedInstanceState);

        findViews();
        initFragments();
        initTabTitles();
        initTabs();
        showGuide();
        initViewModels();
        initRxBus();
        CrashInfo.uploadCrash();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Rx总线订阅消息
     */
    private void initRxBus() {
        try {
            // Each subscription's disposable is passed to addSubscrebe as soon as it is created.
            RxBus.getInstance().observe(Object.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            addSubscrebe(disposable);
                        }
                    }).subscribe(new Consumer<Object>() {

                @Override
                public void accept(@NonNull Object o) {
                    // Only Integer events are acted on. 1012 shows loading, and 1011 reloads the
                    // course list and practice knowledge and then hides loading. Any other value
                    // is ignored.
                    if (o instanceof Integer) {
                        int event = (Integer) o;
                        if (event == 1011) {
                            if (courseFragment != null) {
                                courseFragment.loadCourses();
                            }
                            if (practiseFragment != null) {
                                practiseFragment.reloadKnowledge();
                            }
                            hideLoading();
                        } else if (event == 1012) {
                            showLoading();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // If the subscription cannot be set up, the error is only printed and the activity
            // runs without bus events.
            e.printStackTrace();
        }
    }


    private void handleIntent(Intent intent, Bundle savedInstanceState) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        startType = extras.getInt("start_type");
        // Opens the stored ad page with request code 10002, on the first create only, not again
        // when the activity is recreated. Its return triggers showAd in onActivityResult, which is
        // why handleAdsState does not show the ad for this start type.
        if (startType == 10002 && savedInstanceState == null) {
            H5Activity.startActivityForResult(this, AdsPrefs.getAdPath(), AdsPrefs.getAdName(), 10002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the ads request has not finished yet, adInfo is still null and nothing shows here.
        // handleAdsState will not show it later either, because startType is 10002.
        if (requestCode == 10002) {
            showAd();
        }
        // 1000 is the login launched from an ad click. The dialog that started the login only
        // opens when adInfo is set, but an instance recreated meanwhile has none until its ads
        // load, and then nothing opens.
        if (requestCode == 1000) {
            if (NetworkUtils.isLoggedIn() && adInfo != null) {
                H5Activity.start(this, adInfo.getJumpUrl(), adInfo.getAdName());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t=10000 shows the hint and records the time. A press at 11500
            // (1500 ≤ 2000) finishes the activity, while one at 12500 would show the hint again.
            // Both branches consume the key.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                APP.showToast(getString(R.string.logout_confirm_hint));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void selectPractiseTab() {
        if (viewPager != null) {
            // Index 1 is the practice fragment, by the order set in initFragments, and false
            // switches without animation.
            viewPager.setCurrentItem(1, false);
        }
    }

    private void initViewModels() {
        generalViewModel = ViewModelProviders.of(this).get(GeneralViewModel.class);
        // The update observer is attached before checkUpdate, so its result starts the
        // update-or-ads chain.
        generalViewModel.getLiveData().observe(this, state -> handleUpdateState(state));
        generalViewModel.checkUpdate();
        generalViewModel.reportOpen();
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        // Ads are not requested here. They are only loaded from the update-result path.
        courseViewModel.getAdsState().observe(this, state -> handleAdsState(state));
    }

    private void handleUpdateState(RequestState<CheckUpdateResponse.ObjBean.AppVersionBean> state) {
        if (state.isSuccess()) {
            final CheckUpdateResponse.ObjBean.AppVersionBean appVersion = state.getData();
            // Status 2 goes to the update dialog path. Any other status, or a failed check, loads
            // ad slot "2" directly.
            if (appVersion.getStatus() == 2) {
                showUpdateDialog(appVersion);
            } else {
                courseViewModel.loadAds("2");
            }
        } else {
            courseViewModel.loadAds("2");
        }
    }

    private void handleAdsState(com.mivitia.android.net.RequestState<AdsResponseMode> state) {
        // Key "2" is the slot requested by loadAds("2"). If that key is missing, adInfo keeps any
        // earlier value.
        if (state != null && state.getData() != null && state.getData().getObj() != null) {
            adInfoMap = state.getData().getObj();
            if (adInfoMap.get("2") != null) {
                adInfo = adInfoMap.get("2");
            }
            // Skipped while the guide is pending or after a 10002 launch, because both of those
            // paths call showAd themselves.
            if (!AdsPrefs.isShowGuideView() && startType != 10002) {
                showAd();
            }
        }

    }


    private void showGuide() {
        if (AdsPrefs.isShowGuideView()) {
            // rootView is passed only for layout parameters. The view is attached below to the
            // decor view, so it covers the whole window including the tabs.
            guideView = LayoutInflater.from(this).inflate(R.layout.activity_main_guide, rootView, false);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    // The null check ignores clicks after the guide is removed. Clearing the
                    // preference lets a later handleAdsState show the ad if ads arrive after this
                    // click, since showAd here does nothing while adInfo is null.
                    if (guideView != null) {
                        AdsPrefs.setShowGuideView(false);
                        rootView.removeView(guideView);
                        guideView = null;
                        mImmersionBar.navigationBarColor(getNavigationBarColor()).init();
                        showAd();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The bar is made transparent while the guide covers the screen, and the click handler
            // restores the navigation bar color.
            mImmersionBar.navigationBarColor(R.color.transparent).init();
            rootView.addView(guideView);
        }
    }


    public void showAd() {
        long currentTime = System.currentTimeMillis();
        // Both bounds are strict. With online 1000 and offline 2000, the ad shows at 1500 but not
        // at 1000 or 2000.
        if (adInfo != null && canShowAd && currentTime > adInfo.getOnlineTime() && currentTime < adInfo.getOfflineTime()) {
            canShowAd = false;
            DialogUtils.showHomeAdDialog(this, adInfo.getAdImg(), new HomeAdDialog.OnAdClickListener() {
                @Override
                public void onAdClick(View view) {
                    // A logged-out user is sent to login with request code 1000, and
                    // onActivityResult opens the jump URL after the user returns logged in.
                    if (!NetworkUtils.isLoggedIn()) {
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 1000);
                    } else {
                        H5Activity.start(MainActivity.this, adInfo.getJumpUrl(), adInfo.getAdName());
                    }
                }
            });
        }
    }

    private void initTabs() {
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScanScroll(false);
        // A limit of 2 keeps all three pages alive when any one of them is visible.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // getTabAt returns null for positions the pager does not have, so each custom view is set
        // only when its tab exists.
        TabLayout.Tab tab1 = tabLayout.getTabAt(0);
        TabLayout.Tab tab2 = tabLayout.getTabAt(1);
        TabLayout.Tab tab3 = tabLayout.getTabAt(2);

        if (tab1 != null) {
            tab1.setCustomView(R.layout.tab_main_layout0);
        }
        if (tab2 != null) {
            tab2.setCustomView(R.layout.tab_main_layout1);
        }

        if (tab3 != null) {
            tab3.setCustomView(R.layout.tab_main_layout2);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager without the smooth scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initTabTitles() {
        // This order must match the fragments list, since the adapter takes its page count from
        // the titles.
        tabTitles.add(getString(R.string.tab_course));
        tabTitles.add(getString(R.string.tab_practise));
        tabTitles.add(getString(R.string.tab_my));
    }

    private void initFragments() {

        // Looks up fragments already held by the manager under each class's simple name, so only
        // the missing ones are created below.
        if (getSupportFragmentManager() != null) {
            courseFragment = (CourseFragment) getSupportFragmentManager().findFragmentByTag(
                    CourseFragment.class.getSimpleName());
            practiseFragment = (PractiseFragment) getSupportFragmentManager()
                    .findFragmentByTag(PractiseFragment.class.getSimpleName());
            myFragment = (MyFragment) getSupportFragmentManager().findFragmentByTag(
                    MyFragment.class.getSimpleName());
        }

        if (courseFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("start_type", startType);
            courseFragment = CourseFragment.newInstance(bundle);
        }

        if (practiseFragment == null) {
            practiseFragment = PractiseFragment.newInstance(new Bundle());
        }

        if (myFragment == null) {
            myFragment = MyFragment.newInstance(new Bundle());
        }

        // Course and practice keep the same course selected: a change in either one is forwarded
        // to the other. Both fragments are non-null by this point.
        courseFragment.setTabSwitchListener(new TabSwitchListener() {
            @Override
            public void onPageSelected(int position) {
                practiseFragment.selectCourse(position);
            }
        });

        practiseFragment.setMainCallback(new TabSwitchListener() {
            @Override
            public void onPageSelected(int position) {
                courseFragment.selectCourse(position);
            }
        });


        // This order fixes the tab positions: 0 course, 1 practice, 2 my.
        fragments.add(courseFragment);
        fragments.add(practiseFragment);
        fragments.add(myFragment);
    }

    private void findViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // The decor view is used as the root, so the guide overlay sits above the whole content
        // layout.
        rootView = (ViewGroup) getWindow().getDecorView();
    }

    private void showUpdateDialog(final CheckUpdateResponse.ObjBean.AppVersionBean appVersion) {
        // When this version should not be prompted, ads load instead. When the dialog does show,
        // this path never loads ads.
        if (!AdsPrefs.isNewVersionPrompt(appVersion.getLastVersion())) {
            courseViewModel.loadAds("2");
            return;
        }
        UpdateAppDialog dialog = new UpdateAppDialog.Builder()
                .setVersionName(appVersion.getLastVersion())
                .setDesc(appVersion.getDescription())
                .setForceUpdate(appVersion.isForceUpdate())
                .setUpgradeListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        VdsAgent.onClick(this, v);
                        ApkDownloader.download(getApplicationContext(), appVersion);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build(this);
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    /**
     * Lets the course and practice fragments notify each other of a selected position through this
     * activity.
     */
    public interface TabSwitchListener {
        void onPageSelected(int position);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps the super call with the performance agent's begin and end
        // hooks.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
