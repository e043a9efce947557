package com.mivitia.android.home.course;

import androidx.lifecycle.p;
import androidx.lifecycle.v;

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

import io.reactivex.e_2;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class CourseViewModel extends v {

    private p<Boolean> openState = new p<>();
    private p<RequestState<CourseResponse>> courseState = new p();
    private p<RequestState<CommonSettingResponse>> settingState = new p();
    private p<RequestState<AdsResponseMode>> adsState = new p();
    private CourseRequester requester = new CourseRequester();

    /**
     * 提交所选学段
     */
    public void requestPeriod(int periodId) {
        requester.loadPeriod(periodId);
    }

    /**
     * 加载广告信息
     */
    public void loadAds(String... postQueryTypes) {
        requester.loadAds(new ResponseCallback<AdsResponseMode>() {

            @Override
            public void onSuccess(AdsResponseMode adsResponseMode) {
                if (adsResponseMode != null) {
                    adsState.b(new RequestState<AdsResponseMode>().onSuccess(adsResponseMode));
                }
            }

            @Override
            public void onError(IxleriaException e) {
                adsState.b(new RequestState<AdsResponseMode>().onFailure(e));
            }
        }, postQueryTypes);
    }


    public void loadSettings(String... postQueryTypes) {
        requester.loadSettings(new ResponseCallback<CommonSettingResponse>() {

            @Override
            public void onSuccess(CommonSettingResponse commonSettingResponse) {
                if (commonSettingResponse != null) {
                    settingState.b(new RequestState<CommonSettingResponse>().onSuccess(commonSettingResponse));
                }
            }

            @Override
            public void onError(IxleriaException e) {
                settingState.b(new RequestState<CommonSettingResponse>().onFailure(e));
            }
        }, postQueryTypes);
    }

    public void loadCourse(int courseType, boolean hasCourseAds, String... postQueryTypesAds) {

        requester.loadCourse(courseType, new ResponseCallback<CourseResponse>() {
            @Override
            public void onSuccess(CourseResponse mode) {
                if (mode != null) {
                    courseState.b(new RequestState<CourseResponse>().onSuccess(mode));
                }
            }

            @Override
            public void onError(IxleriaException e) {
                courseState.b(new RequestState<CourseResponse>().onFailure(e));
            }
        }, hasCourseAds, postQueryTypesAds);

    }


    public void checkCourseOpen(long courseId) {
        HashMap<String, String> params = new HashMap<>(4);
        ApiService apiService = ApiServiceFactory.getApiService();
        params.put("sid", AdsPrefs.getSid());
        e_2<OpenCouse> request = apiService.getCourseOpen(courseId, NetworkManager.getInstance(APP.getInstance()).signParams(params));
        NetworkManager.getInstance(APP.getInstance()).execute(request, new RequestCallback() {
            @Override
            public void requestSuccess(Object o) {
                OpenCouse mode = (OpenCouse) o;
                if (mode != null && mode.getObj() != null) {
                    openState.a(mode.getObj().isOpen());
                }
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestError(IxleriaException ex) {
                openState.a(false);
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    p<RequestState<CourseResponse>> getCourseState() {
        return courseState;
    }

    p<RequestState<CommonSettingResponse>> getSettingState() {
        return settingState;
    }

    public p<RequestState<AdsResponseMode>> getAdsState() {
        return adsState;
    }

    public p<Boolean> getOpenState() {
        return openState;
    }
}
