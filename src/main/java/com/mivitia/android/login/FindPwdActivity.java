/*
 * Runs the first step of password recovery: it collects a phone number and country, asks the view
 * model to send a FIND_PWD verification code, and on success opens the code screen. The code
 * screen returns result 1005 with the code, which is passed on to SetPwdActivity together with the
 * phone and country. Result 1006 from that screen closes this one. The country picked in
 * CountryActivity comes back with result 1002 and is kept in a field that the send call and both
 * later screens use. The next button is enabled only while the phone field holds text.
 */
package com.mivitia.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding2.widget.RxTextView;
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
import com.mivitia.android.utils.NetworkUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@NBSInstrumented
public class FindPwdActivity extends BaseActivity {

    private EditText phoneInput;
    private ImageView clearButton;
    private Button nextButton;
    private TextView areaView, errorView;
    /**
     * Stays null until a country is picked; the send call and the later screens receive whatever
     * is held.
     */
    private Country country;
    private LoginViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setTitle("");
        // Views are built before the view model is observed, so handleSendCodeState can use
        // errorView and phoneInput.
        initViews();
        initViewModel();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        findViewById(R.id.ll_country_quick).setOnClickListener(this);
        errorView = findViewById(R.id.tv_error_phone);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        areaView = findViewById(R.id.tv_area);
        clearButton = findViewById(R.id.iv_clear_phone);
        clearButton.setOnClickListener(this);
        phoneInput = findViewById(R.id.et_phone);
        phoneInput.setOnFocusChangeListener((v, hasFocus) -> onPhoneFocusChanged(v, hasFocus));

        // the next button is only enabled while a phone number is entered
        RxTextView.textChanges(phoneInput)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Registers the text subscription through addSubscrebe as soon as it
                        // starts.
                        addSubscrebe(disposable);
                    }
                }).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence charSequence) throws Exception {
                // RxTextView emits the current text on subscribe, so an empty field disables the
                // button at 0.3 alpha from the start.
                clearButton.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
                if (charSequence.length() == 0) {
                    nextButton.setEnabled(false);
                    nextButton.setAlpha(0.3f);
                } else {
                    nextButton.setEnabled(true);
                    nextButton.setAlpha(1.0f);
                }
            }
        });
    }

    /**
     * Shows the clear icon only when the field has focus and holds text; losing focus always hides
     * it.
     */
    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (phoneInput.getText().toString().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }

        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // The observer is tied to this activity's lifecycle, so send results are delivered only
        // while it is active.
        viewModel.getLiveDataSendCode().observe(this, (requestState -> handleSendCodeState(requestState)));
    }

    /**
     * States that are neither success nor failure change nothing on screen.
     */
    private void handleSendCodeState(RequestState requestState) {
        if (requestState.isSuccess()) {
            errorView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(errorView, View.GONE);
            // The phone number is read from the field when the result arrives, and the same field
            // is read again when SetPwdActivity is started.
            VerifyCodeActivity.startForCode(this, phoneInput.getText().toString(), country, 1);
        } else if (requestState.isFailure()) {
            errorView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);
            // The error text stays shown until a later success or a tap on the clear icon hides
            // it.
            errorView.setText(requestState.getError().getMessage());
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        // The base class handles the click first, then the switch handles the ids of this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_country_quick:
                startActivityForResult(new Intent(this, CountryActivity.class), 1002);
                break;
            case R.id.btn_next:
                NetworkUtils.hideKeyboard(this);
                // The keyboard is hidden before sending; the outcome arrives through the send-code
                // LiveData observed in initViewModel.
                viewModel.sendCode(phoneInput.getText().toString(), country, VerifyCodeType.FIND_PWD.code);
                break;
            case R.id.iv_clear_phone:
                // Emptying the field also disables the next button through the text watcher, and
                // the error message is hidden right after.
                phoneInput.setText("");
                errorView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(errorView, View.GONE);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1002: a country was picked in CountryActivity
        if (resultCode == 1002 && data.getExtras() != null) {
            // A missing "country" entry still sets the field to null, and then the area label
            // keeps its old text.
            country = (Country) data.getExtras().getSerializable("country");
            if (country != null) {
                areaView.setText(getString(R.string.login_country_code, country.getCountryCode()));
            }
        } else if (resultCode == 1005) {
            // the verification code came back; go on to set the new password
            String code = data.getStringExtra("code");
            Intent intent = new Intent(this, SetPwdActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("phone", phoneInput.getText().toString());
            intent.putExtra("mChooseCountry", country);
            // When the set-password screen ends with result 1006, the branch below closes this
            // screen as well.
            startActivityForResult(intent, 1006);
        } else if (resultCode == 1006) {
            // No result is set here, so this screen's caller gets the default canceled result.
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instrumentation hooks around the framework callbacks; the super call runs between each
        // begin and end hook.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
