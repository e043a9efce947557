/*
 * Lets the user set a new password once a code has been checked. It takes the phone number,
 * verification code and country from the starting intent. The confirm button is enabled only while
 * both password fields hold text. On confirm it checks that the two entries match, then passes all
 * four values to LoginViewModel.retrieve. The result comes back through the view model's login
 * LiveData: success returns result 1006 and closes the screen, and failure shows the server
 * message in the error text.
 */
package com.mivitia.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.model.Country;
import com.mivitia.android.model.LoginViewModel;
import com.mivitia.android.model.RequestState;
import com.mivitia.android.view.ErrorTextView;

@NBSInstrumented
public class SetPwdActivity extends BaseActivity {
    private Button confirmButton;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private ImageView clearPwdIcon;
    private ImageView clearPwdAgainIcon;
    private ErrorTextView errorText;
    /**
     * These values are read from the intent in onCreate and sent unchanged with the new password;
     * none of them is checked here, so a missing extra reaches retrieve as null.
     */
    private String phone;
    private String code;
    private Country chosenCountry;
    private LoginViewModel loginViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // NBS tracing starts before super.onCreate and is closed by activityCreateEndIns at the
        // end, so all of the setup below is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setTitle("");

        // Extras are read first so that phone, code and chosenCountry are set before any click can
        // reach submit.
        loadIntentExtras();

        // Views are found before the observer is attached, because handleResult writes to
        // errorText.
        initViews();

        initViewModel();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * provide phone,code,chosenCountry parameters.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        // The keys "phone", "mChooseCountry" and "code" must match those the caller put in the
        // intent; getSerializableExtra gives null when the country is absent.
        phone = intent.getStringExtra("phone");
        chosenCountry = (Country) intent.getSerializableExtra("mChooseCountry");
        code = intent.getStringExtra("code");
    }

    private void initViewModel() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // Observing with this activity as owner delivers states only while it is started and
        // removes the observer when it is destroyed; each state emitted goes to handleResult.
        loginViewModel.getLiveDataLogin().observe(this, requestState -> handleResult(requestState));
    }

    /**
     * login request result handler
     */
    private void handleResult(RequestState requestState) {
        // Loading is hidden for every state, and a state that is neither success nor failure
        // changes nothing else.
        hideLoading();
        if (requestState.isSuccess()) {
            APP.showToast("修改成功，请重新登录！");
            // Result code 1006 tells the caller the password was changed; the screen then closes,
            // and the toast asks the user to log in again.
            setResult(1006);
            finish();
        } else if (requestState.isFailure()) {
            //show error
            errorText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorText, View.VISIBLE);
            // Replaces any earlier error with the message of the failed state's error.
            errorText.setText(requestState.getError().getMessage());
        }
    }

    private void initViews() {
        errorText = findViewById(R.id.tv_error);
        confirmButton = findViewById(R.id.btn_confim);
        // The activity handles clicks for the button and both clear icons itself, and onClick
        // dispatches them by view id.
        confirmButton.setOnClickListener(this);
        clearPwdIcon = findViewById(R.id.iv_clear_pwd);
        clearPwdAgainIcon = findViewById(R.id.iv_clear_pwd_agagin);
        clearPwdAgainIcon.setOnClickListener(this);
        clearPwdIcon.setOnClickListener(this);

        passwordInput = findViewById(R.id.et_password);
        passwordAgainInput = findViewById(R.id.et_password_again);
        passwordInput.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(v, hasFocus));
        // textChanges emits the current text as soon as it subscribes, so this runs once at setup
        // with the empty field, which hides the icon and disables the button; each subscription is
        // handed to addSubscrebe when it starts.
        RxTextView.textChanges(passwordInput)
                .doOnSubscribe(disposable -> addSubscrebe(disposable))
                .subscribe(sequence -> {
                    clearPwdIcon.setVisibility(sequence.length() == 0 ? View.GONE : View.VISIBLE);
                    // The button is enabled only when both fields are non-empty, and each watcher
                    // reads the other field's current text. For example, typing "a" here while the
                    // second field is empty keeps the button disabled at alpha 0.3, and typing in
                    // either field after that enables it.
                    if (sequence.length() != 0 && passwordAgainInput.getText().toString().length() != 0) {
                        confirmButton.setEnabled(true);
                        confirmButton.setAlpha(1);
                    } else {
                        confirmButton.setEnabled(false);
                        confirmButton.setAlpha(0.3f);
                    }
                });
        passwordAgainInput.setOnFocusChangeListener((v, hasFocus) -> onPasswordAgainFocusChanged(v, hasFocus));
        RxTextView.textChanges(passwordAgainInput).doOnSubscribe(disposable -> addSubscrebe(disposable))
                .subscribe(sequence -> {
                    clearPwdAgainIcon.setVisibility(sequence.length() == 0 ? View.GONE : View.VISIBLE);
                    // Mirrors the first watcher with the roles of the two fields swapped.
                    if (sequence.length() != 0 && passwordInput.getText().toString().length() != 0) {
                        confirmButton.setEnabled(true);
                        confirmButton.setAlpha(1);
                    } else {
                        confirmButton.setEnabled(false);
                        confirmButton.setAlpha(0.3f);
                    }
                });
    }

    /**
     * Shows the clear icon only while the field has focus and holds text; losing focus always
     * hides it, though the text watcher can show it again on the next change.
     */
    private void onPasswordFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (passwordInput.getText().toString().length() > 0) {
                clearPwdIcon.setVisibility(View.VISIBLE);
            } else {
                clearPwdIcon.setVisibility(View.GONE);
            }
        } else {
            clearPwdIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Same rule as onPasswordFocusChanged, applied to the second field and its own clear icon.
     */
    private void onPasswordAgainFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (passwordAgainInput.getText().toString().length() > 0) {
                clearPwdAgainIcon.setVisibility(View.VISIBLE);
            } else {
                clearPwdAgainIcon.setVisibility(View.GONE);
            }
        } else {
            clearPwdAgainIcon.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Clicks on any other view get only the instrumentation and the BaseActivity handling
        // above.
        switch (v.getId()) {
            case R.id.btn_confim:
                submit();
                break;
            case R.id.iv_clear_pwd:
                // Clearing the text fires the text watcher, which hides this icon and disables the
                // button; the error is hidden because it may refer to the old entry.
                passwordInput.setText("");
                errorText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(errorText, View.GONE);
                break;
            case R.id.iv_clear_pwd_agagin:
                passwordAgainInput.setText("");
                errorText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(errorText, View.GONE);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void submit() {
        // validate
        String newPassword = passwordInput.getText().toString();
        // Compares the two entries exactly, so a difference in case or a trailing space fails; a
        // mismatch shows retrieve_pwd_twice_error and returns without sending any request.
        if (!newPassword.equals(passwordAgainInput.getText().toString())) {
            errorText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorText, View.VISIBLE);
            errorText.setText(getString(R.string.retrieve_pwd_twice_error));
            return;
        }
        //提交请求
        showLoading();
        // The loading indicator shown just before this call stays up until handleResult receives
        // the next state on the login LiveData.
        loginViewModel.retrieve(phone, code, newPassword, chosenCountry);


    }

    @Override
    protected int getContentViewLayoutId() {
        // initViews looks up tv_error, btn_confim, both clear icons and both password fields in
        // this layout with no null checks.
        return R.layout.activity_set_pwd;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the remaining lifecycle overrides only report to the NBS agent around the super
        // call and add no behaviour of their own.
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
