/*
 * Shows the list of countries loaded through the view model and returns the tapped one to the
 * caller. The list and adapter are built before the view model is observed, so the adapter exists
 * when the first state arrives. Loading shows a spinner, success fills the adapter, and failure
 * hides the spinner and shows a toast. A tap puts the country in a bundle under "country" and
 * finishes with result code 1002, the code the login screens check for.
 */
package com.mivitia.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.base.BaseActivity;
import com.mivitia.android.listener.ItemClickListener;
import com.mivitia.android.model.Country;
import com.mivitia.android.model.LoginViewModel;
import com.mivitia.android.model.RequestState;

import java.util.List;

@NBSInstrumented
public class CountryActivity extends BaseActivity implements ItemClickListener {


    private CountryAdapter adapter;
    private LoginViewModel viewModel;
    /**
     * The last loaded list; clicks read countries from the adapter, not from this field.
     */
    private List<Country> countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setTitle("");
        initRecyclerView();
        bindViewModel();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rv_area);
        // Starts empty and is filled in handleCountryState.
        adapter = new CountryAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Taps on rows come back to onItemClick through this listener.
        adapter.setItemClickListener(this);
    }

    private void bindViewModel() {
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        viewModel.getLiveDataCountry().observe(this, requestState -> handleCountryState(requestState));
        // The request is made after the observer is registered, so its result reaches
        // handleCountryState.
        viewModel.getCountry();
    }

    private void handleCountryState(RequestState<List<Country>> requestState) {
        if (requestState.isSuccess()) {
            countries = requestState.getData();
            adapter.setCountries(countries);
            hideLoading();
        } else if (requestState.isFailure()) {
            hideLoading();
            // A failure with no message only hides the loading view, without any toast.
            if (requestState.getError() != null)
                APP.showToast(requestState.getError().getMessage());
        }else if(requestState.isStartLoading()){
            // The spinner shown here is hidden again by either the success branch or the failure
            // branch.
            showLoading();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Country country = position == RecyclerView.NO_POSITION ? null : adapter.getCountry(position);
        // A position that maps to no country leaves the screen open with no result set.
        if (country == null) return;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("country", country);
        // The key "country" is the one the callers read in their onActivityResult.
        intent.putExtras(bundle);
        // 1002 tells the caller that a country was picked
        setResult(1002, intent);
        // Closing here hands the 1002 result and the bundle back to the caller.
        finish();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_country;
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
