/*
 * Hosts a web page in a WebView and connects it to native screens, recording, sharing and file
 * picking. The static start helpers open this activity through ARouter or a plain Intent. onCreate
 * reads the url and title, sets up the WebView and the upload ViewModel, then load() sets the
 * session cookie and opens the page. setJsInterface adds the AndroidInterface bridge only while
 * the page is on the configured server host, and navigation and back handling re-run it whenever
 * the host changes. Recording goes from a permission request to startRecord; XDFStopRecord uploads
 * the file through the ViewModel, whose LiveData result is sent back to the page as a javascript:
 * URL.
 */
package com.mivitia.android.h5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.mp3recorder.Mp3Recorder;
import com.ixleria.mp3recorder.Mp3RecorderConfig;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.ServerConfig;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.login.LoginActivity;
import com.mivitia.android.model.JSShareContentModel;
import com.mivitia.android.model.JSShareModel;
import com.mivitia.android.model.UploadModel;
import com.mivitia.android.utils.FileUtils;
import com.mivitia.android.utils.ImageUtils;
import com.mivitia.android.utils.Logger;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.android.utils.WechatUtils;
import com.mivitia.android.utils.UserAgentUtils;
import com.mivitia.android.view.EmptyView;
import com.mivitia.android.view.dialog.DialogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

/**
 * The route path must match the one built in start(). The activity is the WebView's key listener
 * for back handling and the click listener for the share button.
 */
@NBSInstrumented
@Route(path = "/activity/h5")
public class H5Activity extends BaseActivity implements View.OnKeyListener {

    // 性能监控追踪单元
    public NBSTraceUnit _nbs_trace;

    /**
     * The same WebView is used by every callback. Bridge methods reach it through runOnUiThread
     * because JavaScript interface calls arrive off the main thread.
     */
    WebView webView;
    private WebSettings mWebSettings;
    private CookieManager mCookieManager;

    /**
     * This callback is pending from the legacy openFileChooser path and receives a single Uri. It
     * is reset to null after onActivityResult delivers a value, which lets the next chooser open.
     */
    private ValueCallback mUploadMessage;
    /**
     * This callback is pending from onShowFileChooser and receives a Uri array. It is cleared in
     * onActivityResultAboveL after delivery.
     */
    private ValueCallback mUploadMessageAbove;
    /**
     * The value is handed to the recorder's setMaxDuration. onMaxDurationReached also passes it,
     * multiplied by 1000, to stopRecord.
     */
    private static final int MAX_AUDIO_DURATION = 180;
    /**
     * The recorder is created on the first startRecord call and reused afterwards, keeping the
     * same listener.
     */
    private Mp3Recorder mRecorder;
    /**
     * This holds the output path of the most recent startRecord call. It stays empty until the
     * first recording, and stopRecord returns it whether or not a recording is running.
     */
    private String recorderFilePath = "";
    private final static String TAG = "H5Activity";

    /**
     * setTopBackIcon sets this field. When it is true, both back paths finish the activity even if
     * the WebView still has history.
     */
    private boolean mIsAllFinish; // 返回时是否直接关闭页面

    /**
     * ARouter injects this value, and setStatusBarHeight overwrites it when the page toggles the
     * toolbar. It controls whether page titles replace tvTitle and whether the status-bar view
     * shows in portrait.
     */
    @Autowired
    public boolean isShowH5Title; // 是否显示H5的title

    /**
     * getIntentValue fills this field before super.onCreate, and ARouter's inject may set it again
     * from the same extras. onReceivedTitle and onPageFinished use it as the fallback title.
     */
    @Autowired
    public String title;
    @Autowired
    public String url;

    /**
     * Both chooser paths use this request code. onActivityResult ignores results that carry any
     * other code.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    private TextView tvTitle;
    private SeekBar skb;
    private EmptyView vNet;

    private FrameLayout mFrameLayout;

    /**
     * The session id is read once in onCreate. setCookie uses it as the value of the sid cookie
     * and skips all cookie work while it is empty.
     */
    private String sid;
    private View statusBar;

    /**
     * The user agent is formatted once from the WebView default. It is re-applied in
     * shouldOverrideUrlLoading for every https navigation.
     */
    private String ua;
    private String mHistoryUrl;

    private H5ViewModel viewModel;

    /**
     * getShareInfo fills this field on the bridge thread. doShareIconBusiness and onClick read it
     * to build the native share dialog.
     */
    private JSShareModel shareModel;
    private FrameLayout mFlShare;
    //是否展示分享icon，为 0 时展示
    private int showShareIcon = 1;


    /**
     * The method navigates through ARouter. If ARouter throws InitException, it initialises
     * ARouter with the application and retries once. A failure on that retry is not caught here,
     * and other exceptions are swallowed.
     */
    public static void start(Context context, String url, String title, boolean isShowH5Title) {
        try {
            ARouter
                    .getInstance()
                    .build("/activity/h5")
                    .withString("url", url)
                    .withString("title", title)
                    .withBoolean("isShowH5Title", isShowH5Title)
                    .navigation();
        } catch (Exception e) {
            if (e instanceof InitException) {
                ARouter.init(APP.getInstance());
                ARouter
                        .getInstance()
                        .build("/activity/h5")
                        .withString("url", url)
                        .withString("title", title)
                        .withBoolean("isShowH5Title", isShowH5Title)
                        .navigation();
            }

        }

    }

    public static void start(Context context, String url, String title) {
        start(context, url, title, false);
    }

    /**
     * This helper uses a plain Intent with only the url and title extras. The caller's
     * onActivityResult therefore gets requestCode when this activity finishes.
     */
    public static void startActivityForResult(Activity activity, String url, String title, int requestCode) {
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start of the performance trace pairs with activityCreateEndIns at the end of
        // onCreate.
        NBSTraceEngine.startTracing(this.getClass().getName());

        // url must be set before super.onCreate. initView runs initWebView, which calls
        // setJsInterface(url) to decide whether the bridge is attached.
        getIntentValue();

        // The base class is expected to set the layout from getContentViewLayoutId here. Every
        // findViewById in initView depends on that, so initView has to come after this call.
        super.onCreate(savedInstanceState);

        setTitle("");
        // inject may overwrite url, title and isShowH5Title from the route extras. It runs after
        // getIntentValue, so injected values win.
        ARouter.getInstance().inject(this);

        // sid and the cookie manager must exist before load(url). setCookie reads both on the
        // first request.
        sid = AdsPrefs.getSid();
        mCookieManager = CookieManager.getInstance();

        initView();
        initViewModel();


        // The page loads last, after the WebView clients and the ViewModel observer are in place.
        // Callbacks fired by this load can then reach them.
        load(url);

        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * getStringExtra returns null for a missing extra. isAppHost then treats a null url as
     * foreign, so the bridge is not attached.
     */
    private void getIntentValue() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected boolean isKeyboardEnable() {
        return true;
    }


    private void initView() {
        // The WebView is configured first so that its clients and bridge exist before any other
        // view setup.
        initWebView(); //初始化webview

        statusBar = findViewById(R.id.view_status_bar);
        mFrameLayout = findViewById(R.id.framelayout);
        mFlShare = findViewById(R.id.fl_share);
        //更新页面title
        tvTitle = findViewById(R.id.tv_title);
        // 更新页面进度
        skb = findViewById(R.id.sb_loading);

        vNet = findViewById(R.id.v_net_err);
        // With a network available, the retry action empties the current body through a
        // javascript: URL, clears and reloads, then swaps the error view for the WebView. Offline,
        // only a toast is shown and the error view stays.
        vNet.setOnRefreshListener(() -> {
            if (NetworkUtils.isNetworkAvailable()) {
                webView.loadUrl("javascript:document.body.innerHTML=\"\"");
                VdsAgent.loadUrl(webView, "javascript:document.body.innerHTML=\"\"");
                webView.clearView();
                webView.reload();
                webView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(webView, View.VISIBLE);
                vNet.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(vNet, View.GONE);
            } else {
                APP.showToast(getString(R.string.net_error));
            }
        });

        // Clicks on the share frame go to onClick, which checks for the fl_share id.
        mFlShare.setOnClickListener(this);

        //设置页面名称
        tvTitle.setText(title);

    }

    /**
     * 初始化webview
     */
    private void initWebView() {

        webView = this.findViewById(R.id.webView);

        mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 能否访问文件系统
        mWebSettings.setAllowFileAccess(false);

        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSavePassword(false);
        mWebSettings.setSaveFormData(true);
        /** 是否支持localStorage */
        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setBlockNetworkImage(false);

        // The formatted agent is kept in ua so that https navigations can restore the same string
        // later.
        ua = UserAgentUtils.formatUserAgent(mWebSettings.getUserAgentString());
        mWebSettings.setUserAgentString(ua);

        mWebSettings.setBlockNetworkImage(false);

        //js交互
        setJsInterface(url);
        // The client is installed through the instrumentation wrapper instead of calling
        // setWebViewClient directly.
        NBSWebLoadInstrument.setWebViewClient(webView, new MyWebViewClient());
        MyWebChromeClient chromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(webView, chromeClient);
        // Registering the key listener on the WebView sends back-key presses to onKey, which walks
        // WebView history.
        webView.setOnKeyListener(this);


        mCookieManager = CookieManager.getInstance();

        // setMixedContentMode exists only from API 21. Older versions keep their default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * 初始化ViewModel
     */
    private void initViewModel() {
        // The observer runs on the main thread while this activity is alive. A success result is
        // turned into a javascript: call with status 0, the uploaded file url and the token, and a
        // failure shows the error message. Results that are neither success nor failure are
        // ignored.
        viewModel = ViewModelProviders.of(this).get(H5ViewModel.class);
        viewModel.getLiveData().observe(this, r -> {
            if (r.isSuccess()) {
                UploadModel uploadModel = r.getData();
                String token = uploadModel.token;
                String url = uploadModel.getObj().getUrl();
                String loadUrl = JsWebHelper.getRecordJs(0, url, token);
                webView.loadUrl(loadUrl);
                VdsAgent.loadUrl(webView, loadUrl);
            } else if (r.isFailure()) {
                APP.showToast(r.getError().getMessage());
            }
        });

    }


    /**
     * The cookie is set before loadUrl so that the very first request to the app host already
     * carries sid.
     */
    private void load(String url) {
        setCookie(url);
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    /**
     * The method returns early when there is no sid or the url is on another host. It writes
     * sid=<sid> only when the stored cookie string does not already contain the sid text. For
     * example, with sid abc, an existing cookie of "sid=abc; a=1" is left as is. Below API 21 it
     * syncs through CookieSyncManager; from API 21 on it flushes. Exceptions are printed and the
     * request goes on without the cookie.
     */
    private void setCookie(String url) {
        if (TextUtils.isEmpty(sid) || !isAppHost(url)) {
            return;
        }

        String cookie = mCookieManager.getCookie(url);
        if (TextUtils.isEmpty(cookie) || !cookie.contains(sid)) {
            try {
                mCookieManager.setCookie(url, "sid=" + sid);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否是应用自己服务器（ServerConfig）的页面，只有它能拿到sid和js接口
     */
    private static boolean isAppHost(String url) {
        // Only the host parts are compared, without case, so scheme, port and path are ignored. A
        // null url, or one that Uri.parse gives no host for, returns false.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(ServerConfig.getInstance().getBaseUrl()).getHost());
    }

    /**
     * 要打开的页面是应用自己的页面时提供js接口，其他网站的页面去掉
     */
    private void setJsInterface(String url) {
        // Adding under the same name replaces the previous object. The bridge a page sees depends
        // on the state set before that page loads, which is why the navigation paths call this
        // method before loading.
        if (isAppHost(url)) {
            webView.addJavascriptInterface(new WebAppInterface(this), "AndroidInterface");
        } else {
            webView.removeJavascriptInterface("AndroidInterface");
        }
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled. With history, the method consumes the
        // event and either finishes or goes back. Without history, it finishes and returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {

                    if (mIsAllFinish) {
                        finish();
                    } else {
                        WebBackForwardList history = webView.copyBackForwardList();
                        // The bridge is switched for the previous entry's url before goBack, so
                        // that page reloads with the right interface. Index currentIndex-1 exists
                        // because canGoBack returned true.
                        setJsInterface(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
                        webView.goBack();
                    }

                    return true;
                } else {
                    finish();
                }
            }
        }
        return false;
    }

    /**
     * 供H5调用的js接口
     */
    public class WebAppInterface {
        /**
         * The page calls these methods on a WebView background thread. Each method that touches
         * views or the activity hops to the UI thread first.
         */
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * h5调用native 关闭当前页面
         */
        @JavascriptInterface
        public void goFinish() {
            // After finish() is requested, the WebView is taken out of its container.
            runOnUiThread(() -> {
                finish();
                mFrameLayout.removeView(webView);
            });
        }

        /**
         * h5调用native 展示顶部title
         */
        @JavascriptInterface
        public void showSystemToolBar() {
            runOnUiThread(() -> {
                // Showing the native toolbar calls setStatusBarHeight(false). That hides the
                // status-bar view and also turns isShowH5Title off, so later page titles no longer
                // replace tvTitle.
                mToolbar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mToolbar, View.VISIBLE);
                setStatusBarHeight(false);
            });
        }

        /**
         * h5调用native 隐藏顶部title
         */
        @JavascriptInterface
        public void hideSystemToolBar() {
            runOnUiThread(() -> {
                // Hiding the toolbar calls setStatusBarHeight(true). That shows the status-bar
                // view and turns page-title updates on.
                mToolbar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mToolbar, View.GONE);
                setStatusBarHeight(true);
            });
        }

        /**
         * 设置页面顶部电池栏back icon
         */
        @JavascriptInterface
        public void setBackIcon(String backIcon) {

            // Matching uses substrings in order, so any value containing "close" selects the close
            // icon, even if it also contains "back". A value matching neither leaves the icon
            // unchanged, and a null value throws on the bridge thread.
            if (backIcon.contains("close")) {
                setTopBackIcon(true);
            } else if (backIcon.contains("back")) {
                setTopBackIcon(false);
            } else if (backIcon.contains("close_always")) {
                setTopBackIcon(true);
            }

        }

        /**
         * 自研公共组件，录音相关
         *
         * @param json json
         */

        @JavascriptInterface
        public void XDFtestRecord(String json) {
            // The token is parsed on the bridge thread, and the rest runs on the UI thread. The
            // page first gets status 0 if RECORD_AUDIO is already granted, or 1 if not. testRecord
            // then requests the permissions and passes needCheck=true and the token to
            // RecordPermissionConsumer.
            String token = JsWebHelper.parseToken(json);
            runOnUiThread(() -> {
                int record = ActivityCompat.checkSelfPermission(getApplication(), Manifest.permission
                        .RECORD_AUDIO);
                boolean enable = record == PackageManager.PERMISSION_GRANTED;
                String verifyJs = JsWebHelper.getTestRecordJs(enable ? 0 : 1, token);
                webView.loadUrl(verifyJs);
                VdsAgent.loadUrl(webView, verifyJs);
                testRecord(true, token);

            });
        }

        /**
         * This is the same permission flow as XDFtestRecord, but with needCheck=false and an empty
         * token. No verification callback is sent first.
         */
        @JavascriptInterface
        public void XDFStartRecord() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    testRecord(false, "");
                }
            });
        }

        /**
         * Unlike the other bridge methods, this one runs stopRecord directly on the bridge thread.
         * A null json forces the token to null. An empty path shows a failure toast on the UI
         * thread; otherwise the file is uploaded and the result returns through the LiveData
         * observer. The return value is always an empty string.
         */
        @JavascriptInterface
        public String XDFStopRecord(String json) {
            String token = JsWebHelper.parseToken(json);
            String path = stopRecord(0);
            Logger.info(TAG, "XDFStopRecord:" + json);
            if (json == null) {
                token = null;
            }
            if (TextUtils.isEmpty(path)) {
                runOnUiThread(() -> APP.showToast("录音失败"));
            } else {
                viewModel.uploadFile(path, token, true);
            }

            return "";
        }

        /**
         * 处理webview 回退逻辑
         */
        @JavascriptInterface
        public void backtopre() {
            // goBack touches the WebView, so it is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });

        }


        /**
         * 分享webview 分享逻辑
         */
        @JavascriptInterface
        public void share(String infoModel) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareImpl(infoModel);
                }
            });
        }

        /**
         * 用于js动态控制安卓原生分享
         *
         * @param shareModelJson JsShareModel json数据
         */
        @JavascriptInterface
        public void getShareInfo(String shareModelJson) {

            // Parsing and storing happen on the bridge thread. doShareIconBusiness then posts the
            // visibility change to the WebView's thread, passing the url captured from this
            // payload.
            shareModel = JSON.parseObject(shareModelJson, JSShareModel.class);
            showShareIcon = shareModel.getShowShareIcon();
            doShareIconBusiness(shareModel.getUrl());
        }

        /**
         * 原生分享图片
         *
         * @param infoModel JsShareModel json数据
         */
        @JavascriptInterface
        public void shareImage(String infoModel) {
            // The image is decoded and saved on the UI thread, like the other view and Intent
            // work.
            runOnUiThread(() -> shareImg(infoModel));
        }
    }


    /**
     * 分享图片实现
     *
     * @param infoModel JsShareModel json数据
     */
    public void shareImg(String infoModel) {
        // Integer.parseInt runs before the empty-image check, so a missing or non-numeric type
        // throws even when there is no image. Type 0 saves the decoded file to the gallery and
        // shows a toast only when a path comes back. Any other value is passed as the type to the
        // WeChat image share. Files are named by the current millisecond, for example
        // <millis>.jpg, inside the directory from FileUtils.getNtceDir().
        Gson gson = new Gson();
        JSShareModel shareContentModel = NBSGsonInstrumentation.fromJson(gson, infoModel, JSShareModel.class);

        String imgBase64 = shareContentModel.getImage();
        int type = Integer.parseInt(shareContentModel.getType());

        if (TextUtils.isEmpty(imgBase64)) {
            Logger.debug("webView--", "图片字符串base64为空！");
            return;
        }

        String imageFileName = System.currentTimeMillis() + ".jpg";  //图片文件名称
        String filePathFull = FileUtils.getNtceDir() + "/" + imageFileName;

        //解析成发送到微信的图片文件
        boolean result = ImageUtils.saveBase64(imgBase64, filePathFull);
        if (!result) {
            Logger.debug("webView--", "图片解析失败！");
            return;
        }

        if (type == 0) {
            //保存到相册并刷新
            String imagePath = FileUtils.insertImageToGallery(this, filePathFull, imageFileName);
            if (!TextUtils.isEmpty(imagePath)) {
                APP.showToast("图片保存成功");
            }
        } else { //微信分享
            WechatUtils.shareImageToWeChat(filePathFull, type);
        }
    }

    /**
     * 展示分享icon的业务逻辑
     *
     * @param url 分享的url
     */
    private void doShareIconBusiness(String url) {
        // The check runs later on the UI thread. It does nothing when shareModel or its url is
        // empty. The button shows only when showShareIcon is 0 and the current shareModel url
        // still equals the url captured at call time. If a newer getShareInfo replaced the model
        // before the post ran, the button is hidden.
        if (webView == null) return;
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null && shareModel != null && !TextUtils.isEmpty(shareModel.getUrl())) {
                    if (showShareIcon == 0 && shareModel.getUrl().equals(url)) {
                        mFlShare.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mFlShare, View.VISIBLE);
                    } else {
                        mFlShare.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(mFlShare, View.INVISIBLE);
                    }
                }
            }
        });

    }

    /**
     * 分享webview 分享逻辑实现
     *
     * @param infoModel JsShareModel json数据
     */
    public void shareImpl(String infoModel) {
        // Parse or dialog errors are printed, and no dialog is shown. The local variable hides the
        // shareModel field.
        JSShareContentModel shareModel;
        try {
            shareModel = JSON.parseObject(infoModel, JSShareContentModel.class);
            DialogUtils.showShareDialog(this, mToolbar, shareModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 页面返回
     */
    private void goBack() {
        // This follows the same rules as onKey, with two differences: it hides the keyboard before
        // each finish(), and the page starts it through backtopre.
        if (webView.canGoBack()) {

            if (mIsAllFinish) {
                NetworkUtils.hideKeyboard(this);
                finish();
            } else {
                WebBackForwardList history = webView.copyBackForwardList();
                setJsInterface(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
                webView.goBack();
            }

        } else {
            NetworkUtils.hideKeyboard(this);
            finish();
        }
    }

    /**
     * 开始录音
     */
    @SuppressLint("CheckResult")
    private void testRecord(boolean needCheck, final String token) {
        // Both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are requested. The subscription is handed
        // to the base class through addSubscrebe. A successful emission goes to
        // RecordPermissionConsumer. On an error, the page gets an XDFtestRecord callback with
        // recordStatus false and the token placed inside the quoted script text.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnSubscribe(this::addSubscrebe)
                .subscribe(new RecordPermissionConsumer(this, needCheck, token), throwable -> {
                    String js = "javascript:window['ixleriaApp2jsBridge.callback']({__name: 'XDFtestRecord',__status: " +
                            "0,recordStatus: false,__token:'" + token + "'})";
                    webView.loadUrl(js);
                    VdsAgent.loadUrl(webView, js);
                });
    }


    /**
     * 停止录音
     */
    private String stopRecord(long maxLength) {
        // The method does nothing when no recorder was ever created, for example when it runs from
        // onDestroy. It returns recorderFilePath, the last started path, or an empty string before
        // the first recording.
        if (mRecorder != null) {
            mRecorder.stop(3);
        }
        return recorderFilePath;
    }


    /**
     * 执行录音操作
     */
    final void startRecord() {
        // The recorder config and instance are set up only on the first call. Of the listener
        // callbacks, only onMaxDurationReached acts, by stopping the recording. Each call picks a
        // new file, so a second recording never overwrites the first.
        if (mRecorder == null) {
            Mp3RecorderConfig.init(APP.getInstance(), false);

            mRecorder = new Mp3Recorder();
            mRecorder.setMaxDuration(MAX_AUDIO_DURATION);  // 音频最长时长
            //设置录音回调
            mRecorder.setRecordListener(new Mp3Recorder.RecordListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onRecording(double power, double totalTime) {

                }

                @Override
                public void onStop(int totalTime) {

                }


                @Override
                public void onResume() {

                }

                @Override
                public void onPause() {

                }

                public void onReset() {

                }

                @Override
                public void onMaxDurationReached() {
                    stopRecord(MAX_AUDIO_DURATION * 1000);
                }
            });
        }

        recorderFilePath = getFilePath();
        mRecorder.setOutputPath(recorderFilePath);
        mRecorder.start();


    }

    /**
     * The audio directory is created if it is missing. The name is tmp_web_audio<millis>.mp3, so
     * calls in different milliseconds get different files.
     */
    private String getFilePath() {
        File dir = new File(FileUtils.getAudioDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = "tmp_" + "web_audio" + System.currentTimeMillis() + ".mp3";
        return new File(dir.getAbsolutePath() + File.separator + fileName).getAbsolutePath();
    }


    /**
     * Every request and navigation goes through setCookie, so pages on the app host keep sid.
     * Navigation is filtered by URL prefix before the WebView loads anything.
     */
    @NBSInstrumented
    public class MyWebViewClient extends NBSWebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("H5ActivityonPgeStarted", url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This is the string overload used on older WebView versions. The request-based
            // overload below does the same for API 21 and later.
            setCookie(url);
            return super.shouldInterceptRequest(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            setCookie(url);
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checks run in order: the portal prefix, payment schemes, tel:, QR links, then https.
            // Each matched special case returns true, so the WebView itself never loads it. Only
            // URLs that fall through reach setJsInterface and return false, letting the WebView
            // load them with the bridge set for their host.
            Logger.debug(TAG, "shouldOverrideUrlLoading url:" + url);

            //overrideUrlLoading
            setCookie(url);

            // URLs with this prefix are never loaded in the page. A login screen opens only when
            // the user is not logged in; otherwise the tap has no visible effect.
            if (url.startsWith("https://edu-portal.example")) { //要拦截的路由规则
                if (!NetworkUtils.isLoggedIn()) {
                    startActivity(new Intent(H5Activity.this, LoginActivity.class));
                }
                return true;
            }

            mHistoryUrl = url;
            // The payment URL is handed to an external app. If no app can handle it, the exception
            // is swallowed and true still stops the WebView from loading the scheme.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // 防止没有安装的情况
                    return true;
                }
            } else if (url.startsWith("weixin://wap/pay")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // 防止没有安装的情况
                    return true;
                }
            } else if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    // After the dialer opens, the current page is reloaded.
                    view.reload();
                    return true;
                } catch (Exception e) {
                    return true;
                }
            } else if (url.startsWith("http://qm.qq.com/cgi-bin/qm/qr") || url.startsWith("https://qm.qq.com/cgi-bin" +
                    "/qm/qr")) {
                openByBrowser(url);
                return true;
            } else if (url.startsWith("https")) { //所有https都修改伪装头信息
                // https navigations restore the formatted user agent before loading.
                mWebSettings.setUserAgentString(ua);
            }

            setJsInterface(url);
            return false;
        }

        /**
         * This overload exists from API 23 only, so older versions never reach this logging or the
         * offline view. Errors that occur while the network is still available leave the WebView
         * as it is.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            StringBuilder sb = new StringBuilder();
            if (error != null) {
                sb.append("onReceivedError errorcode-");
                sb.append(error.getErrorCode());
                sb.append(error.getDescription());
            }

            if (request != null) {
                sb.append("onReceivedError \nurl-");
                sb.append(request.getUrl());
                sb.append("\nheaders-");
                sb.append(request.getRequestHeaders());
                sb.append("\nMethod-");
                sb.append(request.getMethod());
            }
            Logger.debug(TAG, sb.toString());

            // 沒有网络了 显示自定义的网络错误页面
            if (!NetworkUtils.isNetworkAvailable()) {
                vNet.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(vNet, View.VISIBLE);
                vNet.showError();
                webView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(webView, View.GONE);
            }
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops any load that has a certificate error. The page then shows whatever
            // error content the WebView produces.
            handler.cancel();
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug(TAG, "onPageFinished:" + url);

            super.onPageFinished(view, url);

            //只有开启展示H5 title的页面 才需要显示H5的title
            if (isShowH5Title) {

                if (webView != null && !TextUtils.isEmpty(webView.getTitle())) {
                    if (webView.getTitle().startsWith("http")) {
                        return;
                    }
                    if ("网页无法打开".equals(webView.getTitle())) {
                        if (!TextUtils.isEmpty(title)) {
                            tvTitle.setText(title);
                        } else {
                            tvTitle.setText("");
                        }
                    } else {
                        tvTitle.setText(webView.getTitle());
                    }
                }
            }
        }
    }

    /**
     * 唤醒浏览器打开
     *
     * @param url 待打开链接 String
     */
    private void openByBrowser(String url) {
        // If no installed app can handle the ACTION_VIEW Intent, nothing happens and no error is
        // shown.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * 设置状态栏高度
     *
     * @param isShow 是否显示H5的title
     */
    private void setStatusBarHeight(boolean isShow) {
        // Callers pass true when the native toolbar is hidden. The flag doubles as isShowH5Title,
        // so hiding the toolbar also makes page titles update tvTitle.
        isShowH5Title = isShow;
        if (isShow) {
            statusBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(statusBar, View.VISIBLE);
        } else {
            statusBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(statusBar, View.GONE);
        }
    }

    /**
     * 将文件选择的结果回传给web页面
     *
     * @param requestCode 请求的code
     * @param resultCode  结果返回的code
     * @param intent      携带结果的intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // If no callback is pending, the result is dropped. A cancelled or empty result still
        // becomes null, and delivering it releases the WebView chooser. The API 21+ callback is
        // served first.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadMessageAbove && null == mUploadMessage)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (mUploadMessageAbove != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadMessageAbove == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadMessageAbove.onReceiveValue(results);
        mUploadMessageAbove = null;
    }


    /**
     * 界面切换为横屏的时候 隐藏电池栏
     *
     * @param newConfig 新的配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape, which onShowCustomView forces for full-screen video, switches the window to
        // fullscreen and hides the status-bar view. Portrait restores the window and shows the
        // view again only when isShowH5Title is true.
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                statusBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(statusBar, View.GONE);
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                int visibility = isShowH5Title ? View.VISIBLE : View.GONE;
                statusBar.setVisibility(visibility);
                VdsAgent.onSetViewVisibility(statusBar, visibility);
                break;
            }
        }
    }

    /**
     * @param keyCode keycode
     * @param event   事件
     * @return true ：响应  false ：不响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only instrumentation is added here. WebView back navigation is handled by onKey.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // For the share frame, a content model is built from the last getShareInfo payload, using
        // content as the title when the title is empty. If no payload has arrived, the dialog
        // opens with an empty model.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        if (v.getId() == R.id.fl_share) {
            JSShareContentModel shareModel = new JSShareContentModel();
            if (this.shareModel != null) {
                if (TextUtils.isEmpty(this.shareModel.getTitle())) {
                    shareModel.setShareTitle(this.shareModel.getContent());
                } else {
                    shareModel.setShareTitle(this.shareModel.getTitle());
                }
                shareModel.setShareUrl(this.shareModel.getUrl());
                shareModel.setShareContent(this.shareModel.getContent());
                shareModel.setShowShareDialogTitle(this.shareModel.getShowShareDialogTitle());
                shareModel.setShareDialogTitle(this.shareModel.getShareDialogTitle());
            }
            DialogUtils.showShareDialog(this, mToolbar, shareModel);
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides below only wrap the super calls with performance-monitor begin
        // and end hooks.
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

    /**
     * stopRecord is safe to call even when recording never started, because it checks for a null
     * recorder.
     */
    @Override
    protected void onDestroy() {
        // 页面关闭时停止录音，释放麦克风
        stopRecord(0);
        super.onDestroy();
    }

    /**
     * 设置toolbar 顶部图标
     */
    private void setTopBackIcon(boolean isAllFinish) {
        // mIsAllFinish changes immediately on the calling thread, which may be the bridge thread.
        // The toolbar icon update is posted to the UI thread.
        mIsAllFinish = isAllFinish;
        runOnUiThread(() -> mToolbar.setNavigationIcon(isAllFinish ? R.drawable.icon_close : R.drawable.icon_back));
    }

    /**
     * This client drives the progress bar and title, serves file-chooser requests and shows
     * full-screen custom views. The currently shown custom view and its callback are kept in two
     * fields.
     */
    public class MyWebChromeClient extends WebChromeClient {

        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden. Every other value shows it and sets the progress, so a
            // later load makes it visible again.
            if (newProgress == 100) {
                skb.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(skb, View.INVISIBLE);
            } else {
                skb.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(skb, View.VISIBLE);
                skb.setProgress(newProgress);
            }
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // This applies the same title rules as onPageFinished: skip empty or URL-like titles,
            // update only when isShowH5Title is true, and replace the fixed error-page title with
            // the title passed in.
            if (TextUtils.isEmpty(title)) {
                return;
            }
            if (title.startsWith("http")) {
                return;
            }
            if (!H5Activity.this.isShowH5Title) {
                return;
            }

            if ("网页无法打开".equals(title)) {
                if (!TextUtils.isEmpty(H5Activity.this.title)) {
                    tvTitle.setText(H5Activity.this.title);
                } else {
                    tvTitle.setText("");
                }
            } else {

                tvTitle.setText(title);
            }
        }

        //For Android 3.0+
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            // The method has no @Override because it is not part of the public WebChromeClient API
            // on those versions. While a callback is still pending, a new request is ignored and
            // its callback gets no value. Only image types are offered.
            if (mUploadMessage != null) {
                return;
            }
            mUploadMessage = uploadMsg;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                    FILE_CHOOSER_RESULT_CODE);
        }

        //For Android 4.1
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            // The capture hint is dropped and the call is treated like the two-argument form.
            openFileChooser(uploadMsg, acceptType);
        }

        // For Android > = 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg,
                                         FileChooserParams fileChooserParams) {
            // Any pending callback is replaced. The acceptance hints in fileChooserParams are
            // ignored and only images are offered. Returning true tells the WebView that
            // onActivityResultAboveL will deliver the result.
            mUploadMessageAbove = uploadMsg;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Browser"),
                    FILE_CHOOSER_RESULT_CODE);
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // A second custom view while one is showing is refused at once through its own
            // callback. Otherwise the view is layered over the WebView, which is hidden, and the
            // orientation is forced to landscape.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomView.setBackgroundColor(getResources().getColor(R.color.black));

            mFrameLayout.addView(mCustomView);
            mCustomViewCallback = callback;

            webView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(webView, View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {

            // The WebView is made visible before the null check, so it returns even when no custom
            // view is active. The orientation is forced back to portrait only when a view was
            // actually removed.
            webView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(webView, View.VISIBLE);
            if (mCustomView == null) {
                return;
            }

            mCustomView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mCustomView, View.GONE);
            mFrameLayout.removeView(mCustomView);

            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();

        }
    }

}
