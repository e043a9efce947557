/*
 * Runs the account requests behind the sign-in screens and exposes each outcome as a RequestState
 * on a LiveData field. The requests cover sending and checking codes, password reset and change,
 * the country list, several login styles, logout and a login report. Every public method builds a
 * String map of parameters, passes it through NetworkManager.signParams, gets an Observable from
 * the shared ApiService and hands it with an anonymous RequestCallback to NetworkManager.execute.
 * The callbacks post success or failure to the matching LiveData. Six methods share liveDataLogin,
 * and the login flows end in loginSuccess, which saves the user and records the last account in
 * AdsPrefs.
 */
package com.mivitia.android.model;

import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mivitia.android.APP;
import com.mivitia.android.api.ApiProvider;
import com.mivitia.android.login.VerifyCodeType;
import com.mivitia.android.net.RequestCallback;
import com.mivitia.android.utils.AdsPrefs;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class LoginViewModel extends ViewModel {


    /**
     * Password reset, password change and every login variant post here, so an observer cannot
     * tell from the value alone which call produced it.
     */
    private MutableLiveData<RequestState<User>> liveDataLogin = new MutableLiveData<>();
    /**
     * All five LiveData fields are written only with postValue from callbacks, which LiveData
     * allows from any thread; if several posts land before the main thread runs, observers see
     * only the last one.
     */
    private MutableLiveData<RequestState<VerifyCodeResponse>> liveDataSendCode = new MutableLiveData<>();
    private MutableLiveData<RequestState<List<Country>>> liveDataCountry = new MutableLiveData<>();
    private MutableLiveData<RequestState<VerifyCodeResponse>> liveDataVerifyCode = new MutableLiveData<>();
    private MutableLiveData<RequestState<BaseResponseMode>> loginReport = new MutableLiveData<>();
    /**
     * Fetched once when the view model is built and shared by every request method below.
     */
    private ApiProvider.ApiService apiService = ApiProvider.getApiService();

    /**
     * Each getter hands out the mutable LiveData itself, so a caller can also set or post values
     * on it.
     */
    public MutableLiveData<RequestState<BaseResponseMode>> getLoginReport() {
        return loginReport;
    }

    public MutableLiveData<RequestState<VerifyCodeResponse>> getLiveDataVerifyCode() {
        return liveDataVerifyCode;
    }

    public MutableLiveData<RequestState<User>> getLiveDataLogin() {
        return liveDataLogin;
    }

    public MutableLiveData<RequestState<VerifyCodeResponse>> getLiveDataSendCode() {
        return liveDataSendCode;
    }

    public MutableLiveData<RequestState<List<Country>>> getLiveDataCountry() {
        return liveDataCountry;
    }

    /*
            验证码校验
             */
    public void verifyCode(String mobile, String verifyCode, Country country) {
        // Builds the parameters for checking a code; use is fixed at "1" here, while sendCode
        // picks "1" or "5" by code type.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("verifyCode", verifyCode);
        map.put("use", "1");

        // A null country, or one whose code is empty, falls back to code "86" and key "1"; the
        // same fallback is repeated in every method that takes a Country. A country whose code is
        // null skips it, because "".equals(null) is false, and its null code and key go into the
        // map as they are.
        if (country == null || "".equals(country.getCountryCode())) {
            map.put("countryCode", "86");
            map.put("countryKey", "1");
        } else {
            map.put("countryCode", country.getCountryCode());
            map.put("countryKey", country.getCountryKey());
        }
        // The map is complete before signing, and what signParams returns, not the map, is what
        // reaches the ApiService.
        Observable<VerifyCodeResponse> observable = apiService.verifyCode(NetworkManager.getInstance(APP.getContext()).signParams(map));

        RequestCallback<VerifyCodeResponse> callback = new RequestCallback<VerifyCodeResponse>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void requestSuccess(VerifyCodeResponse response) {
                // The response is wrapped as a success with no null check, and is posted whatever
                // it contains.
                liveDataVerifyCode.postValue(new RequestState<VerifyCodeResponse>().success(response));
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                liveDataVerifyCode.postValue(new RequestState<VerifyCodeResponse>().failure(exception));
            }
        };
        NetworkManager.getInstance(APP.getContext()).execute(observable, callback);
    }


    /*
    找回密码
     */
    public void retrieve(String mobile, String verifyCode, String pwd, Country country) {
        // Password reset; the code travels under the key verify_code here, not verifyCode as in
        // the other methods.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("verify_code", verifyCode);
        // Base64.DEFAULT wraps long output and ends it with a newline, so a password "abc" is sent
        // as "YWJj\n". pwd.getBytes() uses the platform default charset, and a null pwd throws
        // here before any request is made.
        map.put("password", Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT));

        if (country == null || "".equals(country.getCountryCode())) {
            map.put("countryCode", "86");
            map.put("countryKey", "1");
        } else {
            map.put("countryCode", country.getCountryCode());
            map.put("countryKey", country.getCountryKey());
        }
        Observable<UserInfo> observable = apiService.retrievePassword(NetworkManager.getInstance(APP.getContext()).signParams(map));

        RequestCallback<UserInfo> callback = new RequestCallback<UserInfo>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void requestSuccess(UserInfo info) {

                // Unlike loginSuccess, the user is only posted, not saved and not written to
                // AdsPrefs; a body without a user posts a success whose data is null.
                liveDataLogin.postValue(new RequestState<User>().success(info.getUser()));

            }

            @Override
            public void onRequestError(IxleriaException exception) {
                liveDataLogin.postValue(new RequestState<User>().failure(exception));
            }
        };
        NetworkManager.getInstance(APP.getContext()).execute(observable, callback);
    }

    /*
       更改密码
        */
    public void changePassword(String mobile, String pwd, Country country) {
        // The stored session id identifies the account. Mobile and country are added only when
        // mobile is non-empty, so an empty or null mobile also leaves the country out.
        Map<String, String> map = new HashMap<>();
        map.put("sid", AdsPrefs.getSid());
        map.put("pwd", Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT));
        if (!TextUtils.isEmpty(mobile)) {
            map.put("mobile", mobile);
            if (country == null || "".equals(country.getCountryCode())) {
                map.put("countryCode", "86");
                map.put("countryKey", "1");
            } else {
                map.put("countryCode", country.getCountryCode());
                map.put("countryKey", country.getCountryKey());
            }
        }

        Observable<UserInfo> observable = apiService.changePassword(NetworkManager.getInstance(APP.getContext()).signParams(map));

        RequestCallback<UserInfo> callback = new RequestCallback<UserInfo>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void requestSuccess(UserInfo info) {
                // A body without a user is handed to requestError as a new exception and the
                // method returns, so no sid is stored and nothing is posted from here.
                if (null == info.getUser()) {
                    requestError(new IxleriaException("操作失败"));
                    return;
                }
                // The new sid is stored before anything is posted, so an observer reacting to the
                // result already reads the new sid from AdsPrefs.
                AdsPrefs.setSid(info.getUser().getSid());

                // The cached User gets the same sid; updateUser is then called with whatever
                // getUser returned, null included.
                User user = User.getUser();
                if (null != user && null != info.getUser()) {
                    user.setSid(info.getUser().getSid());

                }
                User.updateUser(user);
                liveDataLogin.postValue(new RequestState<User>().success(info.getUser()));

            }

            @Override
            public void onRequestError(IxleriaException exception) {
                liveDataLogin.postValue(new RequestState<User>().failure(exception));
            }
        };
        NetworkManager.getInstance(APP.getContext()).execute(observable, callback);
    }

    /**
     * Binds a mobile number to a third-party account and signs in. It sends domain_uname, which
     * loginBySns does not, and adds registerSource only when it is non-empty.
     */
    public void thirdLoginBindMobile(String domain, String domain_uid, String domain_uname, String access_token, String mobile,
                                     String verifyCode, Country country, String registerSource) {
        Map<String, String> map = new HashMap<>();
        map.put("domain", domain);
        map.put("domain_uid", domain_uid);
        map.put("domain_uname", domain_uname);
        map.put("access_token", access_token);
        map.put("mobile", mobile);
        map.put("verifyCode", verifyCode);
        if (country == null || "".equals(country.getCountryCode())) {
            map.put("countryCode", "86");
            map.put("countryKey", "1");
        } else {
            map.put("countryCode", country.getCountryCode());
            map.put("countryKey", country.getCountryKey());
        }
        if (!TextUtils.isEmpty(registerSource)) {
            map.put("registerSource", registerSource);
        }
        Observable<UserInfo> observable = apiService.thirdLoginBindMobile(NetworkManager.getInstance(APP.getContext()).signParams(map));

        RequestCallback<UserInfo> callback = new RequestCallback<UserInfo>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void requestSuccess(UserInfo userInfo) {

                // When the body or its user is null, nothing is posted, so liveDataLogin gets no
                // value for this call.
                if (null != userInfo && null != userInfo.getUser()) {
                    // An empty account and no country are passed, so loginSuccess clears the
                    // stored user name, last phone number and last country code and key.
                    loginSuccess(userInfo, "", null, false);
                }

            }

            @Override
            public void onRequestError(IxleriaException exception) {
                liveDataLogin.postValue(new RequestState<User>().failure(exception));
            }
        };

        NetworkManager.getInstance(APP.getContext()).execute(observable, callback);

    }

    //获取国家编码
    public void getCountry() {
        // The only method here that posts a LOADING state first, before the request is even
        // signed.
        liveDataCountry.postValue(new RequestState<List<Country>>().onRequestPre());
        // No parameters are added; the empty map still goes through signParams like every other
        // request.
        HashMap<String, String> hashMap = new HashMap<>();
        Observable<CountryResponse> observable = apiService.getCountryList(NetworkManager.getInstance(APP.getContext()).signParams(hashMap));

        RequestCallback<CountryResponse> callback = new RequestCallback<CountryResponse>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(CountryResponse response) {
                // Each level of the response is checked in turn; a missing list is posted as a
                // failure with a new exception rather than as a success with null data.
                if (response != null && response.getObj() != null && response.getObj().getPhoneCountry() != null) {
                    liveDataCountry.postValue(new RequestState<List<Country>>().success(response.getObj().getPhoneCountry()));
                } else {
                    liveDataCountry.postValue(new RequestState<List<Country>>().failure(new IxleriaException("获取失败")));
                }
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                liveDataCountry.postValue(new RequestState<List<Country>>().failure(exception));
            }
        };
        NetworkManager.getInstance(APP.getContext()).execute(observable, callback);
    }


    /**
     * 第三方登录
     */
    public void loginBySns(String domain, String domainUid, String domainUname, String accessToken) {
        // Sends only domain, domain_uid and access_token, with no mobile or country.
        Map<String, String> map = new HashMap<>();
        map.put("domain", domain);
        map.put("domain_uid", domainUid);
        map.put("access_token", accessToken);
        Observable<UserInfo> observable = apiService.loginBySns(NetworkManager.getInstance(APP.getContext()).signParams(map));

        RequestCallback<UserInfo> callback = new RequestCallback<UserInfo>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(UserInfo userInfo) {
                // A missing user is handed to requestError as a new exception, and the method
                // returns before loginSuccess.
                if (null == userInfo.getUser()) {
                    requestError(new IxleriaException("操作失败"));
                    return;
                }
                // The flag is set before loginSuccess, so the user it saves and posts already
                // carries it.
                userInfo.getUser().isWeChatLogin = true;
                loginSuccess(userInfo, "", null, false);
            }


            @Override
            public void onRequestError(IxleriaException exception) {
                liveDataLogin.postValue(new RequestState<User>().failure(exception));
            }
        };
        NetworkManager.getInstance(APP.getContext()).execute(observable, callback);
    }

    /**
     * 发送验证码
     */
    public void sendCode(String mobile, Country country, int verifyCodeType) {
        Map<String, String> map = new HashMap<>();
        // FIND_PWD sends use "1", the same value verifyCode sends; any other type sends "5".
        if (VerifyCodeType.FIND_PWD.code == verifyCodeType) {
            map.put("use", "1");
        } else {
            map.put("use", "5");//登录用5
        }
        map.put("mobile", mobile);
        // vcodeType is always "1", whatever verifyCodeType is.
        map.put("vcodeType", "1");
        if (country == null || "".equals(country.getCountryCode())) {
            map.put("countryCode", "86");
            map.put("countryKey", "1");
        } else {
            map.put("countryCode", country.getCountryCode());
            map.put("countryKey", country.getCountryKey());
        }
        Observable<VerifyCodeResponse> observable = apiService.sendCode(NetworkManager.getInstance(APP.getContext()).signParams(map));

        RequestCallback<VerifyCodeResponse> callback = new RequestCallback<VerifyCodeResponse>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(VerifyCodeResponse response) {
                liveDataSendCode.postValue(new RequestState<VerifyCodeResponse>().success(response));
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                liveDataSendCode.postValue(new RequestState<VerifyCodeResponse>().failure(exception));
            }
        };
        NetworkManager.getInstance(APP.getContext()).execute(observable, callback);
    }


    /**
     * 用户名登录
     */
    public void loginByUserName(String userName, String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        // Encoded the same way as in retrieve, including the trailing newline that Base64.DEFAULT
        // adds.
        map.put("password", Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT));

        Observable<UserInfo> observable = apiService.loginByUserName(NetworkManager.getInstance(APP.getContext()).signParams(map));

        RequestCallback<UserInfo> callback = new RequestCallback<UserInfo>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(UserInfo userInfo) {

                if (null != userInfo && null != userInfo.getUser()) {
                    // The user name becomes the remembered account: for "demo", AdsPrefs gets user
                    // name "demo", an empty last phone number and an empty country code and key.
                    loginSuccess(userInfo, userName, null, false);
                }

            }

            @Override
            public void onRequestError(IxleriaException exception) {
                liveDataLogin.postValue(new RequestState<User>().failure(exception));
            }
        };
        NetworkManager.getInstance(APP.getContext()).execute(observable, callback);
    }


    /**
     * 一键登录提交手机号,获取sid
     */
    public void loginByQuick(final String phone, String verifyCode, final Country country, String fParam, String registerSource) {
        // phone and country are final because the callback below reads them. use is fixed at "5",
        // the value sendCode sends for any type but FIND_PWD.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("use", "5");
        map.put("verifyCode", verifyCode);
        // fParam is put even when null or empty, which HashMap accepts, unlike registerSource,
        // which is added only when non-empty.
        map.put("fParam", fParam);
        if (country == null || "".equals(country.getCountryCode())) {
            map.put("countryCode", "86");
            map.put("countryKey", "1");
        } else {
            map.put("countryCode", country.getCountryCode());
            map.put("countryKey", country.getCountryKey());
        }
        if (!TextUtils.isEmpty(registerSource)) {
            map.put("registerSource", registerSource);
        }
        Observable<UserInfo> observable = apiService.loginByQuick(NetworkManager.getInstance(APP.getContext()).signParams(map));

        RequestCallback<UserInfo> callback = new RequestCallback<UserInfo>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(UserInfo userInfo) {

                if (null != userInfo && null != userInfo.getUser()) {
                    // The only caller passing true and a country, so the phone number and its
                    // country are remembered for the next login.
                    loginSuccess(userInfo, phone, country, true);
                }
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                liveDataLogin.postValue(new RequestState<User>().failure(exception));
            }
        };
        NetworkManager.getInstance(APP.getContext()).execute(observable, callback);
    }

    /**
     * Shared end of the login flows. It saves the user before posting it, then records exactly one
     * of user name or phone number as the last account and clears the other with an empty string.
     * A null country clears the last country code and key. Otherwise both are copied from the
     * country, even if its code is empty. Example: loginByQuick with phone "100" and a country
     * stores last phone "100", user name "" and that country's code and key.
     */
    private void loginSuccess(UserInfo userInfo, String account, Country country, boolean isMobileLogin) {
        User.saveUser(userInfo.getUser());
        liveDataLogin.postValue(new RequestState<User>().success(userInfo.getUser()));
        if (isMobileLogin) {
            AdsPrefs.setUserName("");
            AdsPrefs.setLoginLastPhoneNumber(account);
        } else {
            AdsPrefs.setUserName(account);
            AdsPrefs.setLoginLastPhoneNumber("");
        }
        if (country == null) {
            AdsPrefs.setLoginLastCountryCode("");
            AdsPrefs.setLoginLastCountryKey("");
        } else {
            AdsPrefs.setLoginLastCountryCode(country.getCountryCode());
            AdsPrefs.setLoginLastCountryKey(country.getCountryKey());
        }
    }

    /**
     * Sends the stored sid and ignores the outcome: every callback method is empty, nothing is
     * posted, and no local user data or prefs are cleared here.
     */
    public void logout() {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AdsPrefs.getSid());
        Observable<BaseResponseMode> observable = apiService.logout(NetworkManager.getInstance(APP.getContext()).signParams(map));
        RequestCallback<BaseResponseMode> callback = new RequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(BaseResponseMode baseResponseMode) {
            }

            @Override
            public void onRequestError(IxleriaException exception) {
            }
        };
        NetworkManager.getInstance(APP.getContext()).execute(observable, callback);
    }

    /**
     * Sends the stored sid and posts the outcome to loginReport, the only LiveData this method
     * writes.
     */
    public void reportLogin() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", AdsPrefs.getSid());
        Observable<BaseResponseMode> observable = apiService.reportLogin(NetworkManager.getInstance(APP.getContext()).signParams(map));
        RequestCallback<BaseResponseMode> callback = new RequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(BaseResponseMode baseResponseMode) {
                loginReport.postValue(new RequestState<BaseResponseMode>().success(baseResponseMode));
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                loginReport.postValue(new RequestState<BaseResponseMode>().failure(exception));
            }
        };
        NetworkManager.getInstance(APP.getContext()).execute(observable, callback);
    }
}
