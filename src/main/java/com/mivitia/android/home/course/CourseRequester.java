/*
 * Requests the course page's data from the server and hands each result to a callback. Every
 * method follows the same path: it builds a small parameter map (mostly including the stored sid),
 * signs it through the NetworkManager singleton, gets an Observable from the API service, and runs
 * it with a RequestCallback. That callback casts the result and forwards it to an optional
 * ResponseCallback. loadCourse zips the course-list request with an ads request, so the caller
 * receives one CourseResponse carrying an ads map. The class keeps no fields, so each call is
 * independent and calls may come in any order.
 */
package com.mivitia.android.home.course;

import com.mivitia.android.APP;
import com.mivitia.android.api.ApiServiceFactory;
import com.mivitia.android.api.ApiServiceFactory.ApiService;
import com.mivitia.android.model.AdsResponseMode;
import com.mivitia.android.model.BaseResponseMode;
import com.mivitia.android.model.CommonSettingResponse;
import com.mivitia.android.model.CourseResponse;
import com.mivitia.android.net.RequestCallback;
import com.mivitia.android.net.ResponseCallback;
import com.mivitia.android.utils.AdsPrefs;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class CourseRequester {

    /**
     * 提交所选学段
     */
    public void updatePeriod(int periodId) {
        HashMap<String, String> params = new HashMap<>(4);
        ApiService apiService = ApiServiceFactory.getApiService();
        params.put("sid", AdsPrefs.getSid());
        params.put("periodId", periodId + "");
        // Parameters are signed only after every key has been put into the map.
        Observable<BaseResponseMode> request = apiService.updatePeriod(NetworkManager.getInstance(APP.getInstance()).signParams(params));
        // The response is ignored and errors are only printed, so callers of updatePeriod get no
        // success or failure signal.
        NetworkManager.getInstance(APP.getInstance()).execute(request, new RequestCallback() {
            @Override
            public void requestSuccess(Object o) {
                // 结果无需处理
            }

            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestError(IxleriaException ex) {
                ex.printStackTrace();
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }


    /**
     * 加载广告信息
     */
    public void loadAds(ResponseCallback<AdsResponseMode> responseCallback, String... postQueryTypes) {
        HashMap<String, String> params = new HashMap<>(4);
        ApiService apiService = ApiServiceFactory.getApiService();
        StringBuilder queryType = new StringBuilder();
        // Joins the types with commas and no trailing separator, e.g. {"a","b","c"} gives "a,b,c";
        // with no arguments the loop never runs and an empty string is sent.
        for (int i = 0; i < postQueryTypes.length; i++) {
            if (i < postQueryTypes.length - 1)
                queryType.append(postQueryTypes[i]).append(",");
            else
                queryType.append(postQueryTypes[i]);
        }
        // Ads use the key "queryTypes", while loadSettings sends "queryType" and also adds sid.
        params.put("queryTypes", "" + queryType.toString());
        Observable<AdsResponseMode> request = apiService.getAds(NetworkManager.getInstance(APP.getInstance()).signParams(params));
        NetworkManager.getInstance(APP.getInstance()).execute(request, new RequestCallback() {
            @Override
            public void requestSuccess(Object o) {
                // The cast assumes execute passes back the value emitted by the getAds Observable.
                AdsResponseMode mode = (AdsResponseMode) o;
                // A null callback is allowed; the result is then simply dropped.
                if (responseCallback != null) {
                    responseCallback.onSuccess(mode);
                }
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestError(IxleriaException ex) {
                // The error is forwarded to the caller before its stack trace is printed.
                if (responseCallback != null)
                    responseCallback.onError(ex);
                ex.printStackTrace();
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }


    /**
     * 加载通用设置
     */
    public void loadSettings(ResponseCallback<CommonSettingResponse> responseCallback, String... postQueryTypes) {
        HashMap<String, String> params = new HashMap<>(4);
        ApiService apiService = ApiServiceFactory.getApiService();
        StringBuilder queryType = new StringBuilder();
        // Same comma join as in loadAds, e.g. {"x","y"} gives "x,y".
        for (int i = 0; i < postQueryTypes.length; i++) {
            if (i < postQueryTypes.length - 1)
                queryType.append(postQueryTypes[i]).append(",");
            else
                queryType.append(postQueryTypes[i]);
        }
        params.put("queryType", "" + queryType.toString());
        // Unlike loadAds, the settings request also carries the session id.
        params.put("sid", AdsPrefs.getSid());

        Observable<CommonSettingResponse> request = apiService.getCommonSetting(NetworkManager.getInstance(APP.getInstance()).signParams(params));
        NetworkManager.getInstance(APP.getInstance()).execute(request, new RequestCallback() {
            @Override
            public void requestSuccess(Object o) {
                CommonSettingResponse mode = (CommonSettingResponse) o;
                if (responseCallback != null) {
                    responseCallback.onSuccess(mode);
                }
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestError(IxleriaException ex) {
                if (responseCallback != null)
                    responseCallback.onError(ex);
                ex.printStackTrace();
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    /**
     * 获取课程列表
     */
    public void loadCourse(int courseType, ResponseCallback<CourseResponse> responseCallback, boolean hasCourseAds, String... postQueryTypesAds) {
        HashMap<String, String> paramsCourse = new HashMap<>(4);
        ApiService apiService = ApiServiceFactory.getApiService();
        // The course type is sent as its decimal string, e.g. 2 becomes "2".
        paramsCourse.put("type", "" + courseType);
        paramsCourse.put("sid", AdsPrefs.getSid());
        Observable<CourseResponse> obsCourse = apiService.getCourseList(NetworkManager.getInstance(APP.getInstance()).signParams(paramsCourse));

        HashMap<String, String> paramsAds = new HashMap<>(4);
        StringBuilder queryType = new StringBuilder();
        // Builds the ads query with the same comma join used by loadAds.
        for (int i = 0; i < postQueryTypesAds.length; i++) {
            if (i < postQueryTypesAds.length - 1)
                queryType.append(postQueryTypesAds[i]).append(",");
            else
                queryType.append(postQueryTypesAds[i]);
        }
        paramsAds.put("queryTypes", "" + queryType.toString());
        Observable<AdsResponseMode> obsAds = apiService.getAds(NetworkManager.getInstance(APP.getInstance()).signParams(paramsAds));
        // 课程与广告合并请求，广告失败时返回空广告
        Observable zip = Observable.zip(obsCourse.subscribeOn(Schedulers.computation()), obsAds.onErrorReturn(new Function<Throwable, AdsResponseMode>() {
            @Override
            public AdsResponseMode apply(Throwable throwable) throws Exception {
                // If this fallback response has no obj, the combiner below turns it into an empty
                // ads map.
                return new AdsResponseMode();
            }
        }), new BiFunction<CourseResponse, AdsResponseMode, CourseResponse>() {
            @Override
            public CourseResponse apply(CourseResponse courseResponse, AdsResponseMode adsResponseMode) throws Exception {
                // Ensures the course response always leaves with an ads map set, either the
                // server's map or a new empty HashMap, so readers of it need no null check.
                if (adsResponseMode != null && adsResponseMode.getObj() != null) {
                    if (courseResponse != null) {
                        courseResponse.setAdsMap(adsResponseMode.getObj());
                    }
                } else {
                    if (courseResponse != null) {
                        courseResponse.setAdsMap(new HashMap<>());
                    }
                }
                return courseResponse;
            }
        });

        // The raw zipped Observable emits the CourseResponse returned by the combiner, which is
        // why requestSuccess casts to CourseResponse.
        NetworkManager.getInstance(APP.getInstance()).execute(zip, new RequestCallback() {
            @Override
            public void requestSuccess(Object o) {
                CourseResponse mode = (CourseResponse) o;
                if (responseCallback != null) responseCallback.onSuccess(mode);
            }

            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestError(IxleriaException ex) {
                if (responseCallback != null)
                    responseCallback.onError(ex);
                ex.printStackTrace();
            }

            @Override
            public void onRequestComplete() {


            }
        });
    }


}
