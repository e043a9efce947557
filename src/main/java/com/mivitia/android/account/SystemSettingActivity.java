/*
 * Settings screen that shows the app version and the size of Glide's photo cache, and offers cache
 * clearing, log upload, logout and download of a newer build. onCreate lets the base class inflate
 * the layout, then binds views, then starts the update check. The update check's LiveData result
 * reveals the new-version row and stores the version object that a later click hands to
 * ApkDownloader. Clicks pass through the base onClick first and are then dispatched by view id.
 * Cache clearing runs on an IO thread and refreshes the size label on the main thread, and the
 * base class disposes its subscription on destroy.
 */
package com.mivitia.android.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.ServerConfig;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.login.listener.LoginNotifier;
import com.mivitia.android.model.CheckUpdateResponse;
import com.mivitia.android.model.LoginViewModel;
import com.mivitia.android.model.RequestState;
import com.mivitia.android.model.User;
import com.mivitia.android.model.viewmodel.GeneralViewModel;
import com.mivitia.android.utils.ApkDownloader;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.AppUtils;
import com.mivitia.android.utils.FileUtils;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.android.view.dialog.MessageDialog;
import com.tencent.mars.xlog.Klog;
import com.tencent.mars.xlog.KlogUploadListener;
import com.tencent.mars.xlog.KlogUploadSpec;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 系统设置页面，提供版本更新和清除缓存功能
 *
 */
@NBSInstrumented
public class SystemSettingActivity extends BaseActivity {

    /**
     * Shows the formatted Glide photo cache size and is rewritten after every clear.
     */
    private TextView cacheSizeView;
    private TextView versionView;
    private LoginViewModel loginViewModel;
    private GeneralViewModel generalViewModel;
    /**
     * Set only when an update check succeeds and read by the new-version click, so it stays null
     * until then.
     */
    private CheckUpdateResponse.ObjBean.AppVersionBean appVersion;
    /**
     * New-version row, made visible only when the update check reports status 2.
     */
    private LinearLayout llNewVer;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_system_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Views are bound before the view models because the update observer writes to llNewVer.
        initViews();
        initViewModels();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViewModels() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        generalViewModel = ViewModelProviders.of(this).get(GeneralViewModel.class);
        // The observer is tied to this activity's lifecycle, so results arrive on the main thread
        // and only while the activity is at least started.
        generalViewModel.getLiveData().observe(this, this::onUpdateStateChanged);
        // The check runs each time the screen is created, and its result comes back through the
        // observer above.
        generalViewModel.checkUpdate();
    }

    private void onUpdateStateChanged(RequestState<CheckUpdateResponse.ObjBean.AppVersionBean> requestState) {
        // Failed requests are ignored, so the row keeps whatever visibility it already has.
        if (requestState.isSuccess()) {
            appVersion = requestState.getData();
            // Only status 2 reveals the row, and no path hides it again afterwards.
            if (appVersion.getStatus() == 2) {

                llNewVer.setVisibility(View.VISIBLE);
                // Reports the visibility change to the analytics instrumentation alongside the
                // real call.
                VdsAgent.onSetViewVisibility(llNewVer, View.VISIBLE);
            }
        }
    }

    /**
     * 初始化自定义Views
     */
    private void initViews() {
        // The action bar exists only when the base class found a common_toolbar in the layout.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        cacheSizeView = findViewById(R.id.tv_cache);
        versionView = findViewById(R.id.tv_version);
        llNewVer = findViewById(R.id.ll_new_ver);
        // The listener is attached even while the row is hidden, so the click path depends on
        // appVersion having been set by the time the row is tapped.
        llNewVer.setOnClickListener(this);
        versionView.setText(getString(R.string.current_version, AppUtils.getVersionName()));
        // The size is the total of the files under Glide's photo cache directory, formatted for
        // display.
        long size = FileUtils.getFileSize(Glide.getPhotoCacheDir(this));
        cacheSizeView.setText(FileUtils.formatFileSize(size));
        findViewById(R.id.rl_cache).setOnClickListener(this);
        // The logout button is shown and wired only for a logged-in user, and otherwise keeps the
        // layout's visibility and has no listener.
        if (NetworkUtils.isLoggedIn()) {
            View quitButton = findViewById(R.id.btnQuit);
            quitButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(quitButton, View.VISIBLE);
            findViewById(R.id.btnQuit).setOnClickListener(this);
        }
        findViewById(R.id.rl_log).setOnClickListener(this);
        refreshCacheSize();
    }

    /**
     * Recomputes and shows the cache size, and must run on the main thread because it writes to a
     * TextView.
     */
    private void refreshCacheSize() {
        long size = FileUtils.getFileSize(Glide.getPhotoCacheDir(this));
        cacheSizeView.setText(FileUtils.formatFileSize(size));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        // The base onClick only records the click for instrumentation, and the real handling is
        // the switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_cache: {
                showClearCacheDialog();
                break;
            }
            case R.id.btnQuit: {
                // Logout runs in this order: the view model's logout, removal of the stored user,
                // a login-end notice to listeners, then finish().
                loginViewModel.logout();
                User.deleteUser();
                LoginNotifier.getInstance().notifyLoginEnd();
                finish();
                break;
            }
            case R.id.ll_new_ver: {
                // Passes the application context so the download is not bound to this activity,
                // using the version from the last successful check.
                ApkDownloader.download(getApplicationContext(), appVersion);
                break;
            }
            case R.id.rl_log:
                uploadLog();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void showClearCacheDialog() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
        // Only the confirm button clears the cache, and cancel only reports the click.
        MessageDialog dialog = builder.setMessage("确认清除缓存").setPositiveText("确认").setNegativeText("取消").setPositiveListener(this::onClearConfirmed).setNegativeListener(SystemSettingActivity::onCancelClicked).build(this);
        dialog.show();
    }

    private void onClearConfirmed(View view) {
        VdsAgent.lambdaOnClick(view);
        clearCache();
    }

    /**
     * 清除glide缓存，在子线程执行
     */
    private void clearCache() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                // Glide's clearDiskCache must not run on the main thread, which is why this source
                // subscribes on the IO scheduler below.
                Glide.get(APP.getInstance()).clearDiskCache();
                if (emitter != null) {
                    // Emits one value and never completes, and that value only triggers the label
                    // refresh.
                    emitter.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Registers the subscription with the base activity so onDestroy disposes it and
                // the label is not touched after the screen is gone.
                addSubscrebe(d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // observeOn moves this callback to the main thread, so the TextView can be updated
                // here.
                refreshCacheSize();
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 上传Log
     */
    private void uploadLog() {
        // The check comes before the loading dialog is shown, so an offline tap only shows a toast
        // and leaves nothing to hide.
        if (!NetworkUtils.isNetworkAvailable()) {
            APP.showToast(this.getString(R.string.net_error));
            return;
        }
        showLoading();
        // Flushes the log appender's buffer before uploading so recently written entries are
        // included.
        Klog.appenderFlush(true);
        // The upload is configured on a shared spec singleton with the current session id and the
        // server's upload URL, and must be configured before the upload starts below.
        KlogUploadSpec.getInstance().setSid(AdsPrefs.getSid())
                .setUploadCount(3)
                .setUploadDomainUrl(ServerConfig.getInstance().getUploadUrl())
                .setUploadListener(new KlogUploadListener() {
                    @Override
                    public void uploadSuccess(String traceId) {
                        // Each callback hides the loading dialog shown before the upload started.
                        hideLoading();
                        APP.showToast("上传成功");
                    }

                    @Override
                    public void uploadFail(String errorMsg) {
                        hideLoading();
                        APP.showToast("上传失败" + errorMsg);
                    }
                });
        Klog.getInstance().upLoadLog();
    }

    /**
     * Static target for the cancel button that only reports the click for instrumentation.
     */
    private static void onCancelClicked(View view) {
        VdsAgent.lambdaOnClick(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press, then defers to normal handling, so Back still finishes the
        // activity.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        // The lifecycle overrides wrap the framework call with begin and end instrumentation
        // markers and add no behavior of their own.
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
