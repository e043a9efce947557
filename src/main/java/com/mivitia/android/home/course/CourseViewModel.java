/*
 * Publishes course-page results to the UI as LiveData. Course list, settings and ads loads go
 * through a CourseRequester, and each outcome is wrapped in a RequestState success or failure and
 * posted to its own LiveData. checkCourseOpen calls the API directly and publishes a plain Boolean
 * instead. Observers subscribe through the getters, and every load replaces the value that
 * LiveData last held.
 */
package com.mivitia.android.home.course;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mivitia.android.APP;
import com.mivitia.android.api.ApiServiceFactory;
import com.mivitia.android.api.ApiServiceFactory.ApiService;
import com.mivitia.android.model.AdsResponseMode;
import com.mivitia.android.model.CommonSettingResponse;
import com.mivitia.android.model.CourseResponse;
import com.mivitia.android.model.OpenCouse;
import com.mivitia.android.net.RequestCallback;
import com.mivitia.android.net.RequestState;
import com.mivitia.android.net.ResponseCallback;
import com.mivitia.android.utils.AdsPrefs;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class CourseViewModel extends ViewModel {

    /**
     * Holds only the open flag from checkCourseOpen; set to false on any request error.
     */
    private MutableLiveData<Boolean> openState = new MutableLiveData<>();
    private MutableLiveData<RequestState<CourseResponse>> courseState = new MutableLiveData();
    private MutableLiveData<RequestState<CommonSettingResponse>> settingState = new MutableLiveData();
    private MutableLiveData<RequestState<AdsResponseMode>> adsState = new MutableLiveData();
    /**
     * Stateless requester, so one instance can serve every load made by this ViewModel.
     */
    private CourseRequester requester = new CourseRequester();

    /**
     * 提交所选学段
     */
    public void requestPeriod(int periodId) {
        requester.updatePeriod(periodId);
    }

    /**
     * 加载广告信息
     */
    public void loadAds(String... postQueryTypes) {
        requester.loadAds(new ResponseCallback<AdsResponseMode>() {

            @Override
            public void onSuccess(AdsResponseMode adsResponseMode) {
                // A null result posts nothing, so observers keep whatever state they last saw.
                if (adsResponseMode != null) {
                    // postValue may be called from any thread; if several posts happen before the
                    // main thread runs, only the last one is delivered.
                    adsState.postValue(new RequestState<AdsResponseMode>().onSuccess(adsResponseMode));
                }
            }

            @Override
            public void onError(IxleriaException e) {
                // Failures are always posted, so the UI can leave a loading state even when no
                // data arrives.
                adsState.postValue(new RequestState<AdsResponseMode>().onFailure(e));
            }
        }, postQueryTypes);
    }


    public void loadSettings(String... postQueryTypes) {
        requester.loadSettings(new ResponseCallback<CommonSettingResponse>() {

            @Override
            public void onSuccess(CommonSettingResponse commonSettingResponse) {
                if (commonSettingResponse != null) {
                    settingState.postValue(new RequestState<CommonSettingResponse>().onSuccess(commonSettingResponse));
                }
            }

            @Override
            public void onError(IxleriaException e) {
                settingState.postValue(new RequestState<CommonSettingResponse>().onFailure(e));
            }
        }, postQueryTypes);
    }

    public void loadCourse(int courseType, boolean hasCourseAds, String... postQueryTypesAds) {

        // hasCourseAds and the ad query types are passed straight through to the requester.
        requester.loadCourse(courseType, new ResponseCallback<CourseResponse>() {
            @Override
            public void onSuccess(CourseResponse mode) {
                if (mode != null) {
                    courseState.postValue(new RequestState<CourseResponse>().onSuccess(mode));
                }
            }

            @Override
            public void onError(IxleriaException e) {
                courseState.postValue(new RequestState<CourseResponse>().onFailure(e));
            }
        }, hasCourseAds, postQueryTypesAds);

    }


    public void checkCourseOpen(long courseId) {
        HashMap<String, String> params = new HashMap<>(4);
        ApiService apiService = ApiServiceFactory.getApiService();
        params.put("sid", AdsPrefs.getSid());
        // The course id is passed to getCourseOpen separately from the signed parameter map, which
        // holds only sid.
        Observable<OpenCouse> request = apiService.getCourseOpen(courseId, NetworkManager.getInstance(APP.getInstance()).signParams(params));
        NetworkManager.getInstance(APP.getInstance()).execute(request, new RequestCallback() {
            @Override
            public void requestSuccess(Object o) {
                OpenCouse mode = (OpenCouse) o;
                if (mode != null && mode.getObj() != null) {
                    // setValue must run on the main thread, unlike the postValue used by the other
                    // loads, so this relies on the callback arriving there.
                    openState.setValue(mode.getObj().isOpen());
                }
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestError(IxleriaException ex) {
                // Any request error is reported as "not open".
                openState.setValue(false);
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * The course and settings getters are package-private, while the ads and open getters are
     * public.
     */
    MutableLiveData<RequestState<CourseResponse>> getCourseState() {
        return courseState;
    }

    MutableLiveData<RequestState<CommonSettingResponse>> getSettingState() {
        return settingState;
    }

    public MutableLiveData<RequestState<AdsResponseMode>> getAdsState() {
        return adsState;
    }

    public MutableLiveData<Boolean> getOpenState() {
        return openState;
    }
}
