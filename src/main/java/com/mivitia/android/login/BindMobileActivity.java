/*
 * Collects a phone number and country, asks the view model to send a bind-phone verification code,
 * and on success opens the verification screen with the domains map and registration source it was
 * started with. onCreate reads the intent extras, then builds the views, then observes the view
 * model, so the observer only runs once the views exist. The country comes back from
 * CountryActivity through result code 1002 and is kept in a field that both the send call and the
 * next screen use. Result 1004 from later steps is handed on to this screen's caller, and the
 * screen closes.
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

import java.util.Map;

@NBSInstrumented
public class BindMobileActivity extends BaseActivity {

    private EditText phoneInput;
    private ImageView clearButton;
    private Button nextButton;
    private TextView areaView, errorView;
    private LoginViewModel viewModel;
    /**
     * Stays null until a country is picked; sendCode and the verification screen receive whatever
     * is held at that moment.
     */
    private Country country;
    /**
     * Read from the launching intent and passed on unchanged to VerifyCodeActivity.
     */
    private String registerSource;
    private Map<String, String> domains;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace start and activityCreateEndIns bracket all the creation work, including the
        // super call.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setTitle("");
        // Extras are read before the views and view model are set up, so domains and
        // registerSource are ready before any send result can arrive.
        readIntentExtras();
        initViews();
        bindViewModel();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void readIntentExtras() {
        // An unchecked cast; if the extra is absent, domains is null and is passed on as it is.
        domains = (Map<String, String>) getIntent().getSerializableExtra("domains");
        registerSource = getIntent().getStringExtra("registerSource");
    }

    private void bindViewModel() {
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
            // The phone number is read from the field again when the result arrives, not taken
            // from the moment of sending.
            VerifyCodeActivity.startForThirdPartyBind(this, domains, phoneInput.getText().toString(), country, registerSource, 2);
        } else if (requestState.isFailure()) {
            errorView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);
            errorView.setText(requestState.getError().getMessage());
        }
    }

    private void initViews() {
        // This activity is the click listener for the country row, the next button and the clear
        // icon; all three are handled in onClick.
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
                // button at 0.3 alpha from the start. On later changes the clear icon follows the
                // text length, whatever the focus.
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

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        // The base class handles the click first, then the switch handles the ids of this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_country_quick:
                // The picked country comes back through onActivityResult, which matches on the
                // result code 1002.
                startActivityForResult(new Intent(this, CountryActivity.class), 1002);
                break;
            case R.id.btn_next:
                NetworkUtils.hideKeyboard(this);
                // The keyboard is hidden before sending; the outcome arrives through the send-code
                // LiveData observed in bindViewModel.
                viewModel.sendCode(phoneInput.getText().toString(), country, VerifyCodeType.BIND_PHONE.code);
                break;
            case R.id.iv_clear_phone:
                // Emptying the field fires the text watcher, which hides the clear icon and
                // disables the next button.
                phoneInput.setText("");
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
        } else if (resultCode == 1004) {
            // pass the result on to the caller and close
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_bind_mobile;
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
