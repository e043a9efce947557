/*
 * The app-level calls: update check, the "app opened" report and the server time. Made on the
 * network library's default Retrofit; getTimeStamp is a plain Call, run synchronously by its
 * caller.
 */
package com.mivitia.android.api;

import com.mivitia.android.model.BaseResponseMode;
import com.mivitia.android.model.CheckUpdateResponse;
import com.mivitia.android.model.ResponseTimeStamp;

import java.util.Map;

import io.reactivex.Observable;
import net.ixleria.lib.net.NetworkManager;
import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class TimeStampService {

    public interface ApiService {

        @POST("/app/update/check")
        Observable<CheckUpdateResponse> checkUpdate(@QueryMap Map<String, String> params);

        @POST("/app/open")
        Observable<BaseResponseMode> reportOpen(@QueryMap Map<String, String> params);

        @POST("/app/timestamp")
        Call<ResponseTimeStamp> getTimeStamp(@QueryMap Map<String, String> params);
    }

    public static ApiService getApiService() {
        return NetworkManager.getInstance(null).getRetrofit().create(ApiService.class);
    }
}
