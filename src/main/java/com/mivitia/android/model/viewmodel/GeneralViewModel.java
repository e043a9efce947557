/*
 * Runs two signed network calls and publishes the update-check result to observers through
 * LiveData. Each call puts the stored sid in a map, signs it through NetworkManager, then executes
 * the Observable with a callback. Only checkUpdate writes to liveData; reportOpen ignores every
 * outcome.
 */
package com.mivitia.android.model.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mivitia.android.APP;
import com.mivitia.android.api.TimeStampService;
import com.mivitia.android.api.TimeStampService.ApiService;
import com.mivitia.android.model.BaseResponseMode;
import com.mivitia.android.model.CheckUpdateResponse;
import com.mivitia.android.model.RequestState;
import com.mivitia.android.net.RequestCallback;
import com.mivitia.android.utils.AdsPrefs;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class GeneralViewModel extends ViewModel {

    /**
     * Holds the latest update-check state; getLiveData hands out this same instance for observers.
     */
    private MutableLiveData<RequestState<CheckUpdateResponse.ObjBean.AppVersionBean>> liveData = new MutableLiveData();

    public MutableLiveData<RequestState<CheckUpdateResponse.ObjBean.AppVersionBean>> getLiveData() {
        return liveData;
    }

    private ApiService apiService;

    public GeneralViewModel() {
        liveData = new MutableLiveData();
        // The API service is fetched once here and shared by both request methods.
        apiService = TimeStampService.getApiService();
    }

    public void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AdsPrefs.getSid());
        Observable<CheckUpdateResponse> call = apiService.checkUpdate(NetworkManager.getInstance(APP.getInstance()).signParams(params));
        NetworkManager.getInstance(APP.getInstance()).execute(call, new RequestCallback<CheckUpdateResponse>() {
            @Override
            public void requestSuccess(CheckUpdateResponse response) {
                // If the response, its obj or its app version is null, nothing is posted, so
                // observers get neither success nor failure.
                if(response!=null&&response.getObj()!=null&&response.getObj().getAppVersion()!=null){
                    // postValue is used because it may be called from any thread, unlike setValue.
                    liveData.postValue(new RequestState().success(response.getObj().getAppVersion()));
                }
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestError(IxleriaException e) {
                // Failures are posted as a state carrying the exception, so observers can tell
                // errors from successes.
                liveData.postValue(new RequestState().failure(e));
            }
        });
    }

    public void reportOpen() {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AdsPrefs.getSid());
        Observable<BaseResponseMode> call = apiService.reportOpen(NetworkManager.getInstance(APP.getInstance()).signParams(params));
        // The callback is raw and every handler is empty, so the report is sent and its result
        // dropped.
        NetworkManager.getInstance(APP.getInstance()).execute(call, new RequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestError(IxleriaException e) {

            }

            @Override
            public void requestSuccess(Object response) {

            }
        });
    }


}
