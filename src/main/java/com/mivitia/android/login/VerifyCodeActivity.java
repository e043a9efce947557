/*
 * Collects a verification code for three flows chosen by the codeType extra: 0 quick login, 1 find
 * password and 2 binding a phone to a third-party account. Static start methods build the intent
 * and start this screen for a result. onCreate reads the extras, shows where the code was sent and
 * starts the resend countdown. When the separated input is full, the code goes to the
 * LoginViewModel request for that flow, and three LiveData observers finish with the result code
 * the caller asked for. When the countdown ends a resend link appears, and a successful resend
 * restarts a 60-second countdown.
 */
package com.mivitia.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.model.Country;
import com.mivitia.android.model.LoginViewModel;
import com.mivitia.android.model.RequestState;
import com.mivitia.android.model.VerifyCodeResponse;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.NetworkUtils;
import com.mivitia.android.view.ErrorTextView;
import com.mivitia.android.view.SeparatedEditText;

import java.io.Serializable;
import java.util.Map;

@NBSInstrumented
public class VerifyCodeActivity extends BaseActivity {

    /**
     * These are the intent extra keys; "phone" and "mChooseCountry" are the same keys that
     * SetPwdActivity reads.
     */
    private static final String SEND_CODE_TYPE = "send_code_type";
    private static final java.lang.String PHONE = "phone";
    private static final java.lang.String F_PARAM = "fParam";
    private static final java.lang.String COUNTRY = "mChooseCountry";
    private static final String REGISTER_SOURCE = "registerSource";
    private static final String SECONDS = "seconds";

    /**
     * showHintAndStartTimer returns at once when this is true.
     */
    private boolean hasStarted = false;
    /**
     * Countdown length in seconds, read by createCountDownTimer; the intent's seconds extra
     * overrides it at start, and a successful resend sets it back to 60.
     */
    private int countdownSeconds = 60;
    private CountDownTimer countDownTimer = null;
    // 1: code sent by SMS, otherwise by voice call
    private int codeChannel = 1;
    /**
     * Used only for codeType 2; onTextFull reads the keys domain, domain_uid, domain_uname and
     * access_token from this map.
     */
    private Map<String, String> thirdPartyDomains;
    private SeparatedEditText codeInput;
    private TextView secondsText;
    private TextView resendText;
    private TextView sendCodeTip;
    private ErrorTextView errorText;
    private LinearLayout secondsLayout;

    private LoginViewModel loginViewModel;

    /**
     * Selects the flow: 0 quick login, 1 find password, 2 bind phone, the same values as the first
     * three VerifyCodeType codes; a missing extra gives 0.
     */
    private int codeType;
    private String phone;
    private String extraParam;
    private String registerSource;
    private Country country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setTitle("");

        // Order matters here: extras must be loaded before the hint and timer read country, phone
        // and countdownSeconds, and views must exist before showHintAndStartTimer sets their text.
        loadIntentExtras();
        initViews();
        showHintAndStartTimer();
        initViewModel();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void loadIntentExtras() {
        Intent intent = getIntent();
        codeType = intent.getIntExtra(SEND_CODE_TYPE, 0);
        phone = intent.getStringExtra(PHONE);
        extraParam = intent.getStringExtra(F_PARAM);
        registerSource = intent.getStringExtra(REGISTER_SOURCE);
        country = (Country) intent.getSerializableExtra(COUNTRY);
        // An unchecked cast of the serializable map, which is null for flows started without
        // domains.
        thirdPartyDomains = (Map<String, String>) intent.getSerializableExtra("domains");
        // Falls back to the field's 60 when the extra is absent, which is the case with
        // startForThirdPartyBind and startForCode.
        countdownSeconds = intent.getIntExtra(SECONDS, countdownSeconds);
    }

    public static void startForPhone(AppCompatActivity activity, String phone, Country country, String fParam, String registerSource, int codeType) {
        // Passes the default countdown of 60 seconds.
        startForPhoneWithSeconds(activity, phone, country, fParam, registerSource, codeType, 60);
    }

    public static void startForPhoneWithSeconds(AppCompatActivity activity, String phone, Country country, String fParam, String registerSource, int codeType, int seconds) {
        Intent intent = new Intent(activity, VerifyCodeActivity.class);
        intent.putExtra(PHONE, phone);
        intent.putExtra(COUNTRY, country);
        intent.putExtra(F_PARAM, fParam);
        intent.putExtra(REGISTER_SOURCE, registerSource);
        intent.putExtra(SEND_CODE_TYPE, codeType);
        intent.putExtra(SECONDS, seconds);

        // Request code 1001; a successful quick login returns result 1001 from handleLoginResult.
        activity.startActivityForResult(intent, 1001);
    }

    public static void startForThirdPartyBind(AppCompatActivity activity, Map<String, String> domains, String phone, Country country, String registerSource, int codeType) {
        Intent intent = new Intent(activity, VerifyCodeActivity.class);
        intent.putExtra(PHONE, phone);
        intent.putExtra("domains", (Serializable) domains);
        intent.putExtra(COUNTRY, country);
        intent.putExtra(REGISTER_SOURCE, registerSource);
        intent.putExtra(SEND_CODE_TYPE, codeType);

        // Request code 1004, matching the result set when a bind succeeds; no seconds extra is
        // sent, so the countdown stays at 60.
        activity.startActivityForResult(intent, 1004);
    }

    public static void startForCode(AppCompatActivity activity, String phone, Country country, int codeType) {
        Intent intent = new Intent(activity, VerifyCodeActivity.class);
        intent.putExtra(PHONE, phone);
        intent.putExtra(COUNTRY, country);
        intent.putExtra(SEND_CODE_TYPE, codeType);

        // Request code 1005, matching the result set when a find-password code verifies; that
        // result carries the entered code under "code".
        activity.startActivityForResult(intent, 1005);


    }


    private void initViewModel() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // There are three separate streams: resend results, login or bind results, and verify
        // results, each handled by its own method below.
        loginViewModel.getLiveDataSendCode().observe(this, requestState -> handleSendCodeResult(requestState));
        loginViewModel.getLiveDataLogin().observe(this, requestState -> handleLoginResult(requestState));
        loginViewModel.getLiveDataVerifyCode().observe(this, requestState -> handleVerifyResult(requestState));
    }

    /**
     * sendCode request result handler
     */
    private void handleSendCodeResult(RequestState<VerifyCodeResponse> requestState) {
        hideLoading();
        if (requestState.isSuccess()) {
            switch (codeType) {
                case 0: // quick login
                case 1: // find password
                case 2: // bind phone
                    VerifyCodeResponse data = requestState.getData();
                    // Any response code other than 9772 hides the resend link and replaces the
                    // timer with a new 60-second one; cancelling the old timer first keeps two
                    // timers from writing the seconds text at once. With 9772 the countdown is
                    // left as it was.
                    if (data.getCode() != 9772) {
                        setResendVisible(false);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        countdownSeconds = 60;
                        countDownTimer = createCountDownTimer();
                        countDownTimer.start();
                    }
                // Cases 0 to 2 fall through into default, which only breaks, so any other codeType
                // ignores a successful resend.
                default:
                    break;
            }
        } else if (requestState.isFailure()) {
            //show error
            errorText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorText, View.VISIBLE);
            errorText.setText(requestState.getError().getMessage());
        }
    }


    /**
     * login request result handler
     */
    private void handleLoginResult(RequestState requestState) {
        hideLoading();
        if (requestState.isSuccess()) {
            switch (codeType) {
                case 0: // quick login
                    // Quick login and bind phone both finish through the login LiveData. Find
                    // password does nothing here, because its request is verifyCode, which is
                    // answered in handleVerifyResult.
                    setResult(1001);
                    finish();
                    break;
                case 1: // find password
                    break;
                case 2: // bind phone
                    setResult(1004);
                    finish();
                    break;
                default:
                    break;
            }

        } else if (requestState.isFailure()) {
            //show error
            errorText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorText, View.VISIBLE);
            errorText.setText(requestState.getError().getMessage());
        }

    }


    private void handleVerifyResult(RequestState requestState) {
        hideLoading();
        if (requestState.isSuccess()) {
            switch (codeType) {
                case 0: // quick login
                    break;
                case 1: // find password

                    Intent intent = new Intent();
                    // The code is read back from the input, which still holds the full code that
                    // was verified, so the caller receives exactly that code.
                    intent.putExtra("code", codeInput.getText().toString());
                    setResult(1005, intent);
                    finish();
                    break;
                case 2: // bind phone
                default:
                    break;
            }
        } else if (requestState.isFailure()) {
            // show error
            errorText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorText, View.VISIBLE);
            errorText.setText(requestState.getError().getMessage());
        }

    }

    private void initViews() {
        secondsText = findViewById(R.id.tv_seconds);
        resendText = findViewById(R.id.tv_get_code_again);
        secondsLayout = findViewById(R.id.ll_get_code_seconds);
        resendText.setOnClickListener(this);

        sendCodeTip = findViewById(R.id.send_code_style_tip);
        errorText = findViewById(R.id.tv_phone_error);
        codeInput = findViewById(R.id.edit_underline);
        // Partial input clears any shown error, and a full code sends the request for the current
        // flow at once, with no confirm step.
        codeInput.setTextChangedListener(new SeparatedEditText.TextChangedListener() {
            @Override
            public void onTextPartial(CharSequence text) {
                clearError();
            }

            @Override
            public void onTextFull(CharSequence text) {
                showLoading();
                switch (codeType) {
                    case 0: // quick login
                        // The login type is stored as 0 right after the request is sent, before
                        // its result is known.
                        loginViewModel.loginByQuick(phone, text.toString(), country, extraParam, registerSource);
                        AdsPrefs.setLoginType(0);
                        break;
                    case 1: // find password
                        loginViewModel.verifyCode(phone, text.toString(), country);
                        break;
                    case 2: // bind phone
                        // Requires thirdPartyDomains, which only startForThirdPartyBind supplies
                        // among the start methods.
                        loginViewModel.thirdLoginBindMobile(thirdPartyDomains.get("domain"), thirdPartyDomains.get("domain_uid"),
                                thirdPartyDomains.get("domain_uname"), thirdPartyDomains.get("access_token"), phone, text.toString(), country, registerSource);
                        break;
                    default:
                        break;
                }

            }


        });
    }

    /**
     * Writes where the code went and starts the first countdown. The phone follows the country's
     * dialling code, or "+86" when no country was passed; for example, country code 44 and phone
     * 123 give "+44" and "123" as the string's two arguments.
     */
    private void showHintAndStartTimer() {
        if (hasStarted) {
            return;
        }
        if (country != null) {
            if (codeChannel == 1) {
                sendCodeTip.setText(getString(R.string.send_code_by_num, "+" + country.getCountryCode(), phone));
            } else {
                sendCodeTip.setText(getString(R.string.send_code_by_mobile));
            }
        } else {
            if (codeChannel == 1) {
                sendCodeTip.setText(getString(R.string.send_code_by_num, "+86", phone));
            } else {
                sendCodeTip.setText(getString(R.string.send_code_by_mobile));
            }
        }
        // A timer is created only if none exists, so a later call restarts the existing timer
        // rather than adding another.
        if (countDownTimer == null) {
            countDownTimer = createCountDownTimer();
        }
        countDownTimer.start();
    }

    private CountDownTimer createCountDownTimer() {
        // The total time is countdownSeconds times 1000 ms with one tick per second, so 60 seconds
        // gives 60000 ms.
        return new CountDownTimer(countdownSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                //设置显示时间
                int seconds = (int) (millisUntilFinished / 1000);
                // Integer division floors the remaining time, so 59600 ms left shows 59; zero is
                // handled by onFinish rather than by a tick.
                secondsText.setText(getString(R.string.count_down, String.valueOf(seconds)));
            }

            // When time runs out, setResendVisible(true) hides the seconds row and shows the
            // resend link.
            @Override
            public void onFinish() {
                // show resend button
                setResendVisible(true);
            }
        };
    }

    /**
     * This guard covers calls made before initViews has found errorText.
     */
    private void clearError() {
        if (errorText != null)
            errorText.setErrorText("");
    }


    /**
     * Switches between the countdown row and the resend link so that exactly one is visible; the
     * link text depends on codeChannel, where 1 means SMS.
     */
    private void setResendVisible(boolean visible) {
        if (visible) {
            resendText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(resendText, View.VISIBLE);
            if (codeChannel == 1) {
                resendText.setText("重新获取");
            } else {
                resendText.setText("重新获取语音验证码");
            }
            secondsLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(secondsLayout, View.GONE);
        } else {
            resendText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(resendText, View.GONE);
            secondsLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(secondsLayout, View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_code_again:
                switch (codeType) {
                    case 0: // quick login
                        // Each flow sends the VerifyCodeType code that matches its codeType, so
                        // flows 0 to 2 send 0 to 2; the result arrives in handleSendCodeResult.
                        loginViewModel.sendCode(phone, country, VerifyCodeType.LOGIN.code);
                        break;
                    case 1: // find password
                        loginViewModel.sendCode(phone, country, VerifyCodeType.FIND_PWD.code);
                        break;
                    case 2: // bind phone
                        loginViewModel.sendCode(phone, country, VerifyCodeType.BIND_PHONE.code);
                        break;
                    default:
                        break;
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        NetworkUtils.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks and onFinish from touching the views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_verify_code;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the remaining lifecycle overrides only report to the NBS agent around the super
        // call.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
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
