/*
 * The account calls: login in its several forms, SMS codes, password reset and change, country
 * list, logout, user info, VIP data, avatar and nickname, interest labels and third-party
 * account binding. Each takes the signed parameter map; the service is made on the network
 * library's default Retrofit, so it always follows the current base URL.
 */
package com.mivitia.android.api;

import com.mivitia.android.model.BaseResponseMode;
import com.mivitia.android.model.BindInfo;
import com.mivitia.android.model.CountryResponse;
import com.mivitia.android.model.InterestLabelInfo;
import com.mivitia.android.model.UserInfo;
import com.mivitia.android.model.VerifyCodeResponse;
import com.mivitia.android.model.VipResponse;

import java.util.Map;

import io.reactivex.Observable;
import net.ixleria.lib.net.NetworkManager;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Holds the Retrofit interface of the account calls and the factory that builds it.
 */
public class ApiProvider {

    public interface ApiService {

        /**
         * verifyCode and sendCode both answer with VerifyCodeResponse.
         */
        @POST("/login/code/verify")
        Observable<VerifyCodeResponse> verifyCode(@QueryMap Map<String, String> params);

        @POST("/login/password/retrieve")
        Observable<UserInfo> retrievePassword(@QueryMap Map<String, String> params);

        @POST("/user/password/change")
        Observable<UserInfo> changePassword(@QueryMap Map<String, String> params);

        @POST("/login/sns/bind-mobile")
        Observable<UserInfo> thirdLoginBindMobile(@QueryMap Map<String, String> params);

        @POST("/login/countries")
        Observable<CountryResponse> getCountryList(@QueryMap Map<String, String> params);

        /**
         * All login forms, password retrieval and change, and mobile binding after an SNS login
         * answer with UserInfo.
         */
        @POST("/login/sns")
        Observable<UserInfo> loginBySns(@QueryMap Map<String, String> params);

        @POST("/login/code/send")
        Observable<VerifyCodeResponse> sendCode(@QueryMap Map<String, String> params);

        @POST("/login/password")
        Observable<UserInfo> loginByUserName(@QueryMap Map<String, String> params);

        @POST("/login/code")
        Observable<UserInfo> loginByQuick(@QueryMap Map<String, String> params);

        /**
         * logout, reportLogin and every update call answer only with BaseResponseMode.
         */
        @POST("/login/logout")
        Observable<BaseResponseMode> logout(@QueryMap Map<String, String> params);

        @POST("/login/report")
        Observable<BaseResponseMode> reportLogin(@QueryMap Map<String, String> params);

        @POST("/user/info")
        Observable<UserInfo> getUserInfo(@QueryMap Map<String, String> params);

        @POST("/user/nickname")
        Observable<BaseResponseMode> updateNickName(@QueryMap Map<String, String> params);

        @POST("/user/vip")
        Observable<VipResponse> queryVip(@QueryMap Map<String, String> params);

        @Multipart
        @POST("/user/avatar")
        Observable<BaseResponseMode> uploadAvatar(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);

        @POST("/user/interest-label/save")
        Observable<BaseResponseMode> uploadInterestLabel(@QueryMap Map<String, String> params);

        @POST("/user/interest-label")
        Observable<InterestLabelInfo> getInterestLabelInfo(@QueryMap Map<String, String> params);

        /**
         * bindAccount, unBindAccount and getBindInfo serve the account screen's WeChat row.
         */
        @POST("/user/bind")
        Observable<BaseResponseMode> bindAccount(@QueryMap Map<String, String> params);

        @POST("/user/unbind")
        Observable<BaseResponseMode> unBindAccount(@QueryMap Map<String, String> params);

        @POST("/user/bind-info")
        Observable<BindInfo> getBindInfo(@QueryMap Map<String, String> params);
    }

    /**
     * NetworkManager.getInstance ignores its context, so none is passed.
     */
    public static ApiService getApiService() {
        // Each call builds a fresh service from whatever Retrofit the manager holds at that
        // moment, so a replaced Retrofit with another base URL is used from the next call on.
        return NetworkManager.getInstance(null).getRetrofit().create(ApiService.class);
    }
}
