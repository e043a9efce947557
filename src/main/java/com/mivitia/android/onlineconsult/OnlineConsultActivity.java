/*
 * Hosts a web consultation chat in a WebView, with a toolbar that offers back, close and a
 * device-info button. onCreate binds the views, installs an error client and a chrome client, then
 * loads consultUrl. The chrome client drives the progress bar and sets the close button from the
 * back/forward history. It also routes page file inputs through startActivityForResult, and the
 * answer returns through onActivityResult and the stored callback fields. Back walks the WebView
 * history until the start page, where a quit dialog appears, and the subtitle button copies device
 * details to the clipboard off the main thread.
 */
package com.mivitia.android.onlineconsult;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.model.User;
import com.mivitia.android.utils.AppUtils;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.android.view.dialog.MessageDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 在线咨询
 */
@NBSInstrumented
public class OnlineConsultActivity extends BaseActivity {

    private WebView webView;
    private TextView titleView;
    private TextView subtitleView;
    private SeekBar progressBar;

    private FrameLayout closeContainer;
    private FrameLayout backContainer;

    /**
     * Single-Uri file callback. onActivityResult serves it only when fileCallbackArray is null,
     * and clears it after one delivery.
     */
    private ValueCallback fileCallback;
    /**
     * Holds the Uri[] callback from onShowFileChooser until the picker returns. It is set to null
     * after one delivery, so each request is answered once.
     */
    private ValueCallback fileCallbackArray;
    /**
     * Start page of the chat. handleBack compares the WebView's current URL with this value to
     * choose between going back and asking to quit.
     */
    private String consultUrl = "https://kefu.easemob.com/webim/im.html?configId=YOUR_CONFIG_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the first page load is started, so
        // the span covers view and WebView setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // initViews must run first because initWebView uses the webView field it assigns. loadPage
        // comes last, so both clients are installed before the first request.
        initViews();
        initWebView();
        loadPage(consultUrl);
        NBSAppInstrumentation.activityCreateEndIns();

    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Every id here must exist in the layout returned by getContentViewLayoutId. Otherwise
        // findViewById returns null and the listener calls below throw.
        webView = findViewById(R.id.webView);
        titleView = findViewById(R.id.toolbar_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        progressBar = findViewById(R.id.sb_loading);

        closeContainer = findViewById(R.id.fl_close);
        backContainer = findViewById(R.id.fl_back);

        // The activity is the listener for all three views, and onClick dispatches by view id.
        subtitleView.setOnClickListener(this);
        closeContainer.setOnClickListener(this);
        backContainer.setOnClickListener(this);
        titleView.setText(getString(R.string.my_online_consulting));


    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // With no cache, every load of the chat page goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 5.0以上默认禁止了https和http混用，以下方式是开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Passwords are not stored, while ordinary form data is.
        webView.getSettings().setSavePassword(false);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持页面的viewport设置
        webSettings.setUseWideViewPort(true);
        // 设置启动时的窗口是否应该被缩小以适应它的内容
        webSettings.setLoadWithOverviewMode(true);
        // The WebViewClient is installed through the instrumentation wrapper. The chrome client is
        // set directly and then reported to the second agent.
        NBSWebLoadInstrument.setWebViewClient(webView, new ErrorWebViewClient());
        FileChromeClient chromeClient = new FileChromeClient();
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(webView, chromeClient);
    }


    @Instrumented
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        // Close and back both hide the soft keyboard first. Close finishes at once, while back
        // follows handleBack's history logic.
        switch (v.getId()) {
            case R.id.fl_close:
                NetworkUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.fl_back:
                NetworkUtils.hideKeyboard(this);
                handleBack();
                break;
            case R.id.tv_subtitle:
                // The subtitle button copies device information instead of navigating.
                sendDeviceInfo();
                break;
            default:

                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 复制设备信息到剪贴板
     */
    private void sendDeviceInfo() {
        // Builds the info text on an io thread and delivers it on the main thread, where the
        // clipboard, the views and the dialog are touched.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                StringBuffer infoSb = new StringBuffer();
                User user = User.getUser();
                // The user-name line is added only when User.getUser() returns a user. The other
                // lines always appear, each ending with a newline.
                if (user != null) {
                    infoSb.append("用户名:" + user.getUser_name())
                            .append("\n");
                }
                infoSb.append("APP：示例应用 Android").append("\n")
                        .append("APP:" + AppUtils.getVersionName()).append("\n")
                        .append("设备型号:" + Build.MANUFACTURER + "," + Build.MODEL).append("\n")
                        .append("系统:" + Build.VERSION.RELEASE).append("\n")
                        .append("设备ID:" + AppUtils.getDeviceId())
                        .append("\n");

                // Only onNext is emitted and onComplete is empty, so all the observer's work
                // happens in onNext or onError.
                e.onNext(infoSb.toString());
            }
        }).map(new Function<String, String>() {
            @Override
            public String apply(@NonNull String s) throws Exception {
                return s;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Passing false starts loading. The spinner shows, and the subtitle turns
                // invisible, which also stops it from taking taps until the task ends.
                setLoadingState(false);
                // The subscription is registered with the base activity through addSubscrebe.
                OnlineConsultActivity.this.addSubscrebe(d);

            }

            @Override
            public void onNext(String value) {
                // Copies the text, restores the toolbar, then shows the confirmation dialog, in
                // that order.
                NetworkUtils.copyToClipboard(value);
                setLoadingState(true);
                showCopyDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Failure also restores the toolbar before the toast, so the button comes back on
                // this path too.
                setLoadingState(true);
                APP.showToast(getString(R.string.my_consulting_device_info_error));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 设置加载状态
     */
    private void setLoadingState(boolean isStop) {
        // Passing true ends loading: it hides the indicator and shows the subtitle. Passing false
        // does the reverse. Each visibility change is also reported to the instrumentation agent.
        if (isStop) {
            OnlineConsultActivity.this.hideLoading();
            subtitleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(subtitleView, View.VISIBLE);
        } else {
            OnlineConsultActivity.this.showLoading();
            subtitleView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(subtitleView, View.INVISIBLE);
        }
    }

    /**
     * 加载网页
     */
    private void loadPage(String url) {
        // The same URL is passed to the WebView and reported to the instrumentation agent.
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    /**
     * 更新关闭按钮的状态
     */
    private void updateCloseButton() {
        // Close shows only when the history's current index is at least 2. For example, the start
        // page (index 0) plus two followed links gives index 2, and close appears. Going back to
        // index 1 hides it again.
        if (webView.copyBackForwardList() != null && webView.copyBackForwardList().getCurrentIndex() >= 2) {
            closeContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(closeContainer, View.VISIBLE);
        } else {
            closeContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(closeContainer, View.GONE);
        }
    }


    @NBSInstrumented
    public class ErrorWebViewClient extends NBSWebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a lost connection hides the WebView; other load errors leave it visible.
            if (!NetworkUtils.isNetworkAvailable()) {
                webView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(webView, View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every URL itself rather than handing it to
            // another app.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }
    }


    /**
     * Reports load progress to the SeekBar and answers page file inputs with a system content
     * picker limited to images.
     */
    public class FileChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            // At 100 the bar hides and the close button is re-evaluated against the settled
            // history. Below 100 the bar shows the percentage, so 40 sets progress to 40 of the
            // default maximum of 100.
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(progressBar, View.INVISIBLE);
                updateCloseButton();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // The callback is kept for onActivityResult. Returning true tells the WebView the
            // request is handled, and the page then waits for onReceiveValue.
            fileCallbackArray = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            // Request code 1 is the value that onActivityResult and handleFileResult test for.
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    1);
            return true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file picker's request code is handled. Other results stop after the super call.
        if (requestCode == 1) {
            // onShowFileChooser callback
            if (fileCallbackArray == null && fileCallback == null) {
                return;
            }

            Uri result = null;

            // A cancelled pick, or one with no Intent, leaves result null, and
            // that null is what the single callback receives.
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }

            // The array callback takes precedence, and handleFileResult builds its Uri list.
            if (fileCallbackArray != null) {
                handleFileResult(requestCode, resultCode, data);
            } else {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        // Repeats the request-code and null checks, so the method is also correct when called on
        // its own.
        if (requestCode == 1) {
            if (fileCallbackArray != null) {
                Uri[] results = null;
                // results stays null unless the picker returned RESULT_OK with data. Passing null
                // tells the WebView that no file was chosen.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();

                        // Multiple picks arrive as ClipData, and each item's Uri fills the array
                        // in order. For example, three items give a three-element array.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }

                        // A data string replaces any ClipData array with a single-element array.
                        // When both are present, only the data string's Uri is sent.
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }

                // The callback is answered exactly once, even with null, then cleared. This keeps
                // the page from waiting forever and lets a later picker start fresh.
                fileCallbackArray.onReceiveValue(results);
                fileCallbackArray = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same history-or-quit path as the toolbar back button.
        handleBack();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy, and only if it is still
        // attached. The field is nulled afterward.
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // After teardown on closing, the screen's own process (:consult) exits. A recreation, as on
        // rotation, keeps the process for the new instance.
        if (isFinishing()) {
            System.exit(0);
        }
    }


    private void handleBack() {
        // On the start page, matched by exact URL equality, or with no history left (a start page
        // that redirected), back asks whether to quit. Otherwise it steps back one history entry.
        if (!webView.canGoBack() || !TextUtils.isEmpty(consultUrl) && consultUrl.equals(webView.getUrl())) {
            showQuitDialog();
        } else {
            webView.goBack();
            // Updated right after goBack to track the new history position. onProgressChanged
            // updates it again when the page reaches 100.
            updateCloseButton();
        }
    }


    public void showQuitDialog() {
        // Confirm finishes the activity. Cancel does nothing beyond the instrumentation hooks.
        new MessageDialog.MessageDialogBuilder()
                .setMessage(getString(R.string.my_consulting_quit_hint))
                .setPositiveText(getString(R.string.my_consulting_quit_confirm))
                .setNegativeText(getString(R.string.my_consulting_quit_cancel))
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        VdsAgent.onClick(this, v);
                        finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).setNegativeListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                NBSActionInstrumentation.onClickEventExit();
            }
        }).build(this).show();
    }


    public void showCopyDialog() {
        // Uses button mode 2 with only positive text set. Its listener runs nothing beyond the
        // instrumentation hooks.
        new MessageDialog.MessageDialogBuilder()
                .setButtonMode(2)
                .setMessage(getString(R.string.my_consulting_copy_hint))
                .setPositiveText(getString(R.string.my_consulting_copy_hint_confirm))
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        VdsAgent.onClick(this, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build(this).show();
    }


    @Override
    protected int getContentViewLayoutId() {
        // Layout id handed to BaseActivity. It must contain every view id looked up in initViews.
        return R.layout.activity_online_consult;
    }


    @Override
    protected boolean isKeyboardEnable() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is only reported to instrumentation, then handled by the superclass as usual.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call in begin/end tracing hooks and adds no
        // other behavior.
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
        // Stop is reported to the state monitor before super, with no matching end hook.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
