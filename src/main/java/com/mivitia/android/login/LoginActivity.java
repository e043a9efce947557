/*
 * Runs the login screen, which offers three ways in: a phone number that gets a verification code,
 * a username and password, and third-party authorization on the WEIXIN platform. onCreate binds
 * the views, registers observers on LoginViewModel, then reads the intent extras. Clicks and
 * text-change streams start requests on the view model, and its LiveData results come back to
 * handleLoginState or handleSendCodeState. A successful login ends in completeLogin, or first goes
 * through BindMobileActivity when the account needs a phone bound. Country choice and child-screen
 * outcomes come back through onActivityResult, which acts on result codes.
 */
package com.mivitia.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.snslib.auth.SnsAuthFactory;
import com.dramevel.snslib.auth.SnsAuthHandler;
import com.dramevel.snslib.auth.SnsAuthListener;
import com.dramevel.snslib.util.AuthPlatFrom;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.login.listener.LoginNotifier;
import com.mivitia.android.model.BaseResponseMode;
import com.mivitia.android.model.Country;
import com.mivitia.android.model.LoginViewModel;
import com.mivitia.android.model.RequestState;
import com.mivitia.android.model.User;
import com.mivitia.android.model.VerifyCodeResponse;
import com.mivitia.android.utils.AgreementLinks;
import com.mivitia.android.utils.Logger;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.android.utils.rxbus.RxBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class LoginActivity extends BaseActivity {

    private LoginViewModel loginViewModel;
    private SnsAuthHandler authRequest;
    private AuthPlatFrom authPlatform;
    private String fromParam = "s";    //默认
    /**
     * Third-party identity fields (domain, uid, user name, token) built in onAuthSuccess and
     * passed to BindMobileActivity. Null until a third-party authorization succeeds.
     */
    private Map<String, String> domains;
    private String registerSource;   //注册来源
    private TextView description;
    private LinearLayout quickModeLayout;
    private LinearLayout accountModeLayout;
    private LinearLayout quickLoginLayout;
    private LinearLayout accountLoginLayout;
    private TextView areaText;
    private EditText phoneInput;
    private EditText usernameInput;
    private EditText passwordInput;
    private ImageView clearPhone;
    private ImageView clearName;
    private ImageView clearPassword;
    private TextView phoneError;
    private TextView accountError;
    private Button quickLoginButton;
    private Button accountLoginButton;
    /**
     * Country picked in CountryActivity, which arrives with result code 1002. Null until the user
     * picks one, and passed as is to sendCode and VerifyCodeActivity.
     */
    private Country country;

    /**
     * Views are bound before the view model is observed, so the observers never touch unbound
     * fields. Intent extras are read last, and nothing before that step uses fromParam or
     * registerSource.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        bindViews();
        initViewModel();
        readIntentExtras();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromParam = extras.getString("fParam", "s");
            registerSource = extras.getString("registerSource");
        }
    }

    /**
     * Looks up every view and routes all clicks to onClick. Each text field also gets a
     * textChanges stream whose Disposable is passed to addSubscrebe as soon as it subscribes.
     * textChanges emits the current text at once, so the login buttons start disabled at alpha 0.3
     * while the fields are empty.
     */
    private void bindViews() {

        description = findViewById(R.id.description);
        AgreementLinks.setAgreementText(this, "登录即代表同意我们的", description);
        findViewById(R.id.tv_find_pwd).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.ll_country_quick).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.ll_mode_weichat).setOnClickListener(this);
        accountError = findViewById(R.id.tv_error_account);
        phoneError = findViewById(R.id.tv_error_phone);

        quickLoginButton = findViewById(R.id.btn_login_quick);
        quickLoginButton.setOnClickListener(this);

        accountLoginButton = findViewById(R.id.btn_login_account);
        accountLoginButton.setOnClickListener(this);

        areaText = findViewById(R.id.tv_area);

        quickLoginLayout = findViewById(R.id.ll_login_quick);
        quickLoginLayout.setOnClickListener(this);
        accountLoginLayout = findViewById(R.id.ll_login_account);
        accountLoginLayout.setOnClickListener(this);

        accountModeLayout = findViewById(R.id.ll_mode_account);
        accountModeLayout.setOnClickListener(this);
        quickModeLayout = findViewById(R.id.ll_mode_quick);
        quickModeLayout.setOnClickListener(this);

        clearPhone = findViewById(R.id.iv_clear_phone);
        clearPhone.setOnClickListener(this);
        clearName = findViewById(R.id.iv_clear_name);
        clearName.setOnClickListener(this);
        clearPassword = findViewById(R.id.iv_clear_password);
        clearPassword.setOnClickListener(this);

        phoneInput = findViewById(R.id.et_phone);
        phoneInput.setOnFocusChangeListener((v, hasFocus) -> onPhoneFocusChanged(v, hasFocus));
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(phoneInput).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence s) throws Exception {
                // The quick-login button depends only on the phone field. Clearing the field also
                // hides any earlier send-code error.
                clearPhone.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0) {
                    quickLoginButton.setEnabled(true);
                    quickLoginButton.setAlpha(1f);
                } else {
                    quickLoginButton.setEnabled(false);
                    quickLoginButton.setAlpha(0.3f);
                    phoneError.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(phoneError, View.GONE);
                }
            }
        });

        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_password);
        usernameInput.setOnFocusChangeListener((v, hasFocus) -> onUsernameFocusChanged(v, hasFocus));
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(usernameInput).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence s) throws Exception {
                clearName.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // The account button is enabled only when both fields hold text, so each watcher
                // checks the other field. Example: username "a" with an empty password keeps it
                // disabled at alpha 0.3. Typing "1" into the password enables it through the
                // password watcher.
                if (s.length() > 0 && passwordInput.getText().toString().length() != 0) {
                    accountLoginButton.setEnabled(true);
                    accountLoginButton.setAlpha(1f);
                } else {
                    accountLoginButton.setEnabled(false);
                    accountLoginButton.setAlpha(0.3f);
                    accountError.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(accountError, View.GONE);
                }
            }
        });
        passwordInput.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(v, hasFocus));
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(passwordInput).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence s) throws Exception {
                clearPassword.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0 && usernameInput.getText().toString().length() != 0) {
                    accountLoginButton.setEnabled(true);
                    accountLoginButton.setAlpha(1f);
                } else {
                    accountLoginButton.setEnabled(false);
                    accountLoginButton.setAlpha(0.3f);
                    accountError.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(accountError, View.GONE);
                }
            }
        });
    }

    /**
     * The clear icon shows only while the field has focus and holds text. Focusing an empty phone
     * field also hides the phone error.
     */
    private void onPhoneFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (phoneInput.getText().toString().length() > 0) {
                clearPhone.setVisibility(View.VISIBLE);
            } else {
                clearPhone.setVisibility(View.GONE);
                phoneError.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(phoneError, View.GONE);
            }
        } else {
            clearPhone.setVisibility(View.GONE);
        }
    }

    private void onUsernameFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (usernameInput.getText().toString().length() > 0) {
                clearName.setVisibility(View.VISIBLE);
            } else {
                clearName.setVisibility(View.GONE);
            }
        } else {
            clearName.setVisibility(View.GONE);
        }
    }

    private void onPasswordFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (passwordInput.getText().toString().length() > 0) {
                clearPassword.setVisibility(View.VISIBLE);
            } else {
                clearPassword.setVisibility(View.GONE);
            }
        } else {
            clearPassword.setVisibility(View.GONE);
        }
    }

    /**
     * Both observers are bound to this activity's lifecycle. Every result first hides the loading
     * indicator that was shown before the matching request.
     */
    private void initViewModel() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.getLiveDataLogin().observe(this, (state) -> handleLoginState(state));
        loginViewModel.getLiveDataSendCode().observe(this, (state) -> handleSendCodeState(state));
    }

    private void handleLoginState(RequestState<User> state) {
        hideLoading();
        if (state.isSuccess()) {
            accountError.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(accountError, View.GONE);
            User user = state.getData();
            // A user who is already bound, or who did not log in through the third-party path,
            // finishes straight away. Otherwise BindMobileActivity gets the domains map from
            // onAuthSuccess, and its result code is handled in onActivityResult.
            if (user.isBind() || !user.isWeChatLogin) {
                completeLogin();
            } else {
                Intent intent = new Intent(this, BindMobileActivity.class);
                intent.putExtra("domains", (Serializable) domains);
                intent.putExtra("registerSource", registerSource);
                startActivityForResult(intent, 1004);
            }
        } else if (state.isFailure()) {
            if (state.getError() != null) {
                // A failure with no error object still shows a fixed message, so the error line is
                // never left blank.
                showAccountError(state.getError().getMessage());
            } else {
                showAccountError("未知错误");
            }
        }
    }

    private void handleSendCodeState(RequestState<VerifyCodeResponse> state) {
        hideLoading();
        if (state.isSuccess()) {
            phoneError.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(phoneError, View.GONE);
            // Both branches open VerifyCodeActivity with the typed phone number, country,
            // fromParam, registerSource and 0. Only response code 9772 also forwards the countdown
            // value carried in the response object.
            if (state.getData().getCode() == 9772) {
                int countDown = state.getData().getObj().getCountDown();
                VerifyCodeActivity.startForPhoneWithSeconds(this, phoneInput.getText().toString(), country, fromParam, registerSource, 0, countDown);
            } else {
                VerifyCodeActivity.startForPhone(this, phoneInput.getText().toString(), country, fromParam, registerSource, 0);
            }
        } else if (state.isFailure()) {
            phoneError.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(phoneError, View.VISIBLE);
            phoneError.setText(state.getError().getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checks use resultCode, not requestCode, so any child screen that returns 1001 or
        // 1004 completes the login.
        if (resultCode == 1001 || resultCode == 1004) {
            completeLogin();
        } else if (resultCode == 1002 && data.getExtras() != null) {
            // Area text is updated only when the returned country is non-null. Otherwise the
            // previous country and label stay in place.
            country = (Country) data.getExtras().getSerializable("country");
            if (country != null) {
                areaText.setText(getString(R.string.login_country_code, country.getCountryCode()));
            }
        }
    }

    /**
     * 登录完成：上报登录、发送通知并关闭页面
     */
    public void completeLogin() {
        // The observer is registered with observeForever, so it outlives this activity, which
        // finishes below without waiting. Whenever the report state changes, it posts 1011 whether
        // the report succeeded or not.
        loginViewModel.getLoginReport().observeForever(new Observer<RequestState<BaseResponseMode>>() {
            @Override
            public void onChanged(RequestState<BaseResponseMode> t) {
                handleLoginReport(t);
            }

            public void handleLoginReport(RequestState<BaseResponseMode> state) {
                //不管接口成功与否都发送通知
                RxBus.getInstance().post(1011);
            }
        });
        showLoading();
        // The order matters: the report request goes out, 1012 is posted, all cookies are removed,
        // LoginNotifier is told, and only then does finish run.
        loginViewModel.reportLogin();

        RxBus.getInstance().post(1012);
        //移除全部cookies
        CookieManager.getInstance().removeAllCookie();
        LoginNotifier.getInstance().notifyLoginStart();

        finish();
    }

    /**
     * 第三方授权登录
     */
    private void startSnsLogin(String snsappId, String authUrl, String windowTitle, String defaultForwardUrl) {
        // Stops with a toast when there is no network, before any auth handler is created.
        if (!NetworkUtils.isNetworkAvailable()) {
            APP.showToast(getString(R.string.net_error));
            return;
        }
        // The handler is built from authPlatform, so the caller must set that field first, as
        // onClick does for ll_mode_weichat.
        authRequest = SnsAuthFactory.create(this.authPlatform);
        authRequest.setActivity(this);
        authRequest.setAppId(snsappId);
        authRequest.setAuthUrl(authUrl);
        authRequest.setWindowTitle(windowTitle);
        authRequest.setDefaultForwardUrl(defaultForwardUrl);
        authRequest.setAuthListener(new SnsAuthListener() {

            @Override
            public void onAuthCancel() {
            }

            @Override
            public void onAuthFail(Map map, AuthPlatFrom platFrom) {
                // A failure with both a map and a platform shows its error_code and error_message
                // and logs the map. Any other failure shows a generic message.
                if (map != null && platFrom != null) {
                    APP.showToast(LoginActivity.this.getString(R.string.login_auth_fail_code, map.get("error_code"),
                            map.get("error_message")));
                    Logger.error("sns_login", map.toString());
                } else {
                    APP.showToast(LoginActivity.this.getString(R.string.login_auth_fail));
                }

            }

            @Override
            public void onAuthSuccess(Map map, AuthPlatFrom platFrom) {
                if (map != null && platFrom != null) {
                    // 授权成功后，使用第三方账号登录
                    String domain = "";
                    // domain is "WeiXin" only for the WEIXIN platform and stays empty otherwise.
                    // Missing uid, userName or accessToken entries become empty strings, never
                    // null.
                    if (platFrom == AuthPlatFrom.WEIXIN) {
                        domain = "WeiXin";
                    }

                    String uid = "";
                    if (map.get("uid") != null) {
                        uid = map.get("uid").toString();
                    }
                    String userName = "";
                    if (map.get("userName") != null) {
                        userName = map.get("userName").toString();
                    }
                    String token = "";
                    if (map.get("accessToken") != null) {
                        token = map.get("accessToken").toString();
                    }

                    // Clears the handler's activity reference and drops the handler once
                    // authorization succeeds.
                    if (authRequest != null) {
                        authRequest.setActivity(null);
                        authRequest = null;
                    }
                    if (loginViewModel != null) {
                        // The map is kept in a field because handleLoginState may later forward it
                        // to BindMobileActivity.
                        domains = new HashMap<>();
                        domains.put("domain", domain);          //WeiXin
                        domains.put("domain_uid", uid);        //用户唯一ID
                        domains.put("domain_uname", userName);
                        domains.put("access_token", token);
                        showLoading();
                        loginViewModel.loginBySns(domain, uid, userName, token);
                    }
                }

            }

        });
        // Starts authorization. The outcome arrives later through the listener set above, and
        // cancelling does nothing.
        authRequest.auth();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        // Both instrumentation hooks and the base class see the click before it is dispatched by
        // view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login_quick:
                showLoading();
                // country is whatever CountryActivity last returned, null if nothing was picked.
                // The result arrives in handleSendCodeState.
                loginViewModel.sendCode(phoneInput.getText().toString(), country, VerifyCodeType.LOGIN.code);
                break;
            case R.id.tv_find_pwd:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            case R.id.btn_close:
                finish();
                break;

            case R.id.iv_clear_phone:
                phoneInput.setText("");
                phoneError.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(phoneError, View.GONE);
                break;
            case R.id.iv_clear_name:
                accountError.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(accountError, View.GONE);
                usernameInput.setText("");
                break;
            case R.id.iv_clear_password:
                passwordInput.setText("");
                accountError.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(accountError, View.GONE);
                break;
            case R.id.ll_country_quick:
                startActivityForResult(new Intent(this, CountryActivity.class), 1002);
                break;
            case R.id.tv_register:
            // tv_register and ll_mode_quick share this branch. It shows the phone-code form and
            // swaps the mode switch so only ll_mode_account stays tappable. ll_mode_account does
            // the reverse, so one form and one switch are always visible.
            case R.id.ll_mode_quick:
                quickModeLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(quickModeLayout, View.GONE);
                accountModeLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(accountModeLayout, View.VISIBLE);

                accountLoginLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(accountLoginLayout, View.GONE);
                quickLoginLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(quickLoginLayout, View.VISIBLE);
                break;
            case R.id.ll_mode_account:
                quickModeLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(quickModeLayout, View.VISIBLE);
                accountModeLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(accountModeLayout, View.GONE);

                accountLoginLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(accountLoginLayout, View.VISIBLE);
                quickLoginLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(quickLoginLayout, View.GONE);
                break;
            case R.id.ll_mode_weichat:
                this.authPlatform = AuthPlatFrom.WEIXIN;
                // authPlatform is set on the line above, and startSnsLogin needs it already in
                // place.
                startSnsLogin("YOUR_WECHAT_APP_ID", "", "YOUR_WECHAT_APP_SECRET", "");
                break;
            case R.id.btn_login_account:
                this.loginWithAccount(usernameInput.getText().toString(), passwordInput.getText().toString());
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void showAccountError(String msg) {
        accountError.setText(msg);
        accountError.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(accountError, View.VISIBLE);
    }

    /**
     * 账号登录
     */
    private void loginWithAccount(String username, String password) {
        // Checks run in a fixed order, and the first failure shows its message and stops. For the
        // username: spaces, empty, then phone-or-email format. For the password: spaces, empty,
        // then format. Example: username "a b" fails at the space check, before the empty check is
        // reached.
        if (username == null || password == null) {
            return;
        }
        if (username.contains(" ")) {
            showAccountError(this.getString(R.string.login_pwd_input_error));
            return;
        }
        if (TextUtils.isEmpty(username)) {
            showAccountError(this.getString(R.string.login_username_empty));
            return;
        }

        // The username passes if either the phone-number check or the email check accepts it.
        if (!NetworkUtils.isPhoneNumber(username)
                && !NetworkUtils.isValidEmail(username)) {
            showAccountError(getString(R.string.login_username_error));
            return;
        }

        if (password.contains(" ")) {
            showAccountError(this.getString(R.string.login_pwd_input_error));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showAccountError(this.getString(R.string.login_password_empty));
            return;
        }

        if (!NetworkUtils.isValidPassword(password)) {
            showAccountError(this.getString(R.string.login_password_error));
            return;
        }
        //隐藏键盘
        NetworkUtils.hideKeyboard(this);
        // Loading is shown only once every check has passed. The result then arrives in
        // handleLoginState.
        showLoading();
        loginViewModel.loginByUserName(username, password);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override places NetworkBench instrumentation calls around the super call.
     * onStop only reports to the state monitor before calling super.
     */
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
