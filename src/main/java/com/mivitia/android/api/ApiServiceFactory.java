/*
 * The home screen's calls: the chosen study period, ads per slot, common settings (exam date,
 * WeChat account), the period and course list, and whether a course is open to the user.
 */
package com.mivitia.android.api;

import com.mivitia.android.model.AdsResponseMode;
import com.mivitia.android.model.BaseResponseMode;
import com.mivitia.android.model.CommonSettingResponse;
import com.mivitia.android.model.CourseResponse;
import com.mivitia.android.model.OpenCouse;

import java.util.Map;

import io.reactivex.Observable;
import net.ixleria.lib.net.NetworkManager;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class ApiServiceFactory {

    public interface ApiService {

        @POST("/user/period")
        Observable<BaseResponseMode> updatePeriod(@QueryMap Map<String, String> params);

        @POST("/ads")
        Observable<AdsResponseMode> getAds(@QueryMap Map<String, String> params);

        @POST("/setting/common")
        Observable<CommonSettingResponse> getCommonSetting(@QueryMap Map<String, String> params);

        @POST("/course/list")
        Observable<CourseResponse> getCourseList(@QueryMap Map<String, String> params);

        @POST("/course/{courseId}/open")
        Observable<OpenCouse> getCourseOpen(@Path("courseId") long courseId, @QueryMap Map<String, String> params);
    }

    public static ApiService getApiService() {
        return NetworkManager.getInstance(null).getRetrofit().create(ApiService.class);
    }
}
