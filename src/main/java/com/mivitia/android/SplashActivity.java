/*
 * Launch screen that decides where the user goes first. onCreate works out whether an ad is due,
 * then requestPhonePermissions either sends the user to AuthorizeActivity for consent or asks for
 * phone-state and storage permissions. Whatever the permission outcome, navigateNext picks the
 * interest-label screen, a countdown over the ad image, or MainActivity. showAd is set once in
 * onCreate and read later by navigateNext.
 */
package com.mivitia.android;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.home.MainActivity;
import com.mivitia.android.interestlabel.InterestLabelActivity;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.NetworkUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@NBSInstrumented
public class SplashActivity extends BaseActivity {
    private boolean showAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // When launched from the launcher with MAIN and LAUNCHER but not as the root of its task,
        // the app is already running, so the splash finishes instead of stacking a second copy.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        updateAdState();
        requestPhonePermissions();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void updateAdState() {
        // The ad window is inclusive at both ends and also needs a stored image path. With start
        // 1000 and end 2000, a time of 2000 shows the ad and 2001 does not.
        if (System.currentTimeMillis() >= AdsPrefs.getAdStartTime() &&
                System.currentTimeMillis() <= AdsPrefs.getAdEndTime() &&
                !TextUtils.isEmpty(AdsPrefs.getAdImagePath()))
            showAd = true;
        else
            showAd = false;
    }

    /**
     * 申请读取设备信息和存储权限
     */
    private void requestPhonePermissions() {
        // 判断是否同意授权
        if (AdsPrefs.isPermissionAllowed()) {
            // Only reached after consent; the result and error callbacks both lead to
            // navigateNext, so a denied permission or an error still moves on.
            RxPermissions rxPermissions = new RxPermissions(this);
            addSubscrebe(rxPermissions
                    .request(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(this::onPermissionResult, this::onPermissionError));
        } else {
            // Request code 1003 matches the result AuthorizeActivity sets on agree;
            // onActivityResult checks only the result code.
            startActivityForResult(new Intent(this, AuthorizeActivity.class),
                    1003);
        }
    }

    /**
     * 权限请求结果处理
     */
    private void onPermissionResult(Boolean granted) throws Exception {
        navigateNext();
    }

    /**
     * 权限请求异常处理
     */
    private void onPermissionError(Throwable throwable) throws Exception {
        navigateNext();
    }

    /**
     * 启动MainActivity
     */
    private void startMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    /**
     * 根据兴趣标签和广告状态跳转到下一页
     */
    private void navigateNext() {
        // The interest-label screen takes priority and skips the ad entirely; it needs both a
        // logged-in user and the AdsPrefs flag.
        if (NetworkUtils.isLoggedIn() && AdsPrefs.isShowChoosingInterestLabel()) {
            startActivity(new Intent(this, InterestLabelActivity.class));
            finish();
        } else if (showAd) {
            showAdCountdown();
        } else {
            startMainActivity();
        }
    }

    private void showAdCountdown() {
        ImageView adImage = findViewById(R.id.mAdImg);
        TextView countdownView = findViewById(R.id.mCountdown);

        adImage.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(countdownView, View.VISIBLE);

        // Glide is given the application rather than this activity as its context.
        Glide.with(APP.getInstance())
                .load(AdsPrefs.getAdImagePath())
                .into(adImage);
        // The counter sits in an AtomicInteger so the lambda below can change it, since captured
        // locals must be effectively final. The same disposable is passed to both click handlers
        // so either can stop the ticks before navigating.
        AtomicInteger secondsLeft = new AtomicInteger(3);
        Disposable disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> updateCountdown(secondsLeft, countdownView, tick));

        addSubscrebe(disposable);
        adImage.setOnClickListener(view -> onAdClicked(disposable, view));
        countdownView.setOnClickListener(view -> onSkipClicked(disposable, view));
    }

    /**
     * Each tick shows the counter and then lowers it. Starting from 3, the first three ticks
     * display 3, 2 and 1 followed by 跳过, and the fourth, seeing 0, starts MainActivity.
     */
    private void updateCountdown(AtomicInteger secondsLeft, TextView countdownView, Long tick) throws Exception {
        if (secondsLeft.get() > 0) {
            countdownView.setText(secondsLeft + " 跳过");
        } else {
            startMainActivity();
        }
        secondsLeft.getAndDecrement();
    }

    private void onAdClicked(Disposable disposable, View v) {
        VdsAgent.lambdaOnClick(v);
        // With no ad link or no network the click is ignored and the countdown keeps running.
        // Otherwise the ticks stop and MainActivity is opened with start_type 10002 in its extras.
        if (TextUtils.isEmpty(AdsPrefs.getAdPath())) return;
        if (!NetworkUtils.isNetworkAvailable()) return;
        disposable.dispose();
        Bundle bundle = new Bundle();
        bundle.putInt("start_type", 10002);
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void onSkipClicked(Disposable disposable, View v) {
        VdsAgent.lambdaOnClick(v);
        disposable.dispose();
        startMainActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 0 is the default cancelled result, returned when AuthorizeActivity is left
        // without agreeing, and closes the splash; 1003 means consent was given, so permissions
        // are requested again.
        if (resultCode == 0) {
            finish();
        } else if (resultCode == 1003) {
            requestPhonePermissions();
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
