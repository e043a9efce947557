/*
 * Takes WeChat's answer to a sign-in (handed over by WXEntryActivity) to the listener of the
 * SnsAuthHandler that asked: on consent it trades the code for the access token and the user's
 * name at WeChat's sign-in service, whose address is a setting, and reports on the main thread.
 */
package com.dramevel.snslib.auth;

import android.os.Handler;
import android.os.Looper;

import com.dramevel.snslib.util.AuthPlatFrom;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Routes WeChat's sign-in answer to the listener of the handler held in current, which start sets
 * before each request. On consent, a new thread calls the token service and then the user-info
 * service, and the outcome is posted to the main looper. A cancel or any other error code goes
 * straight to the listener on the caller's thread.
 */
public class AuthHelper {
    // 设置项：微信登录服务的地址
    public static final String API_URL_PROPERTY = "snslib.wechat.api";
    private static final String DEFAULT_API_URL = "https://api.weixin.qq.com/";

    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Holds only the latest handler, so a later start replaces it and an earlier sign-in's answer
     * then reaches the newer listener.
     */
    private static SnsAuthHandler current;

    static void start(SnsAuthHandler handler) {
        current = handler;
    }

    public static String getAppId() {
        return current == null ? null : current.getAppId();
    }

    /**
     * 微信授权结果，code 在拒绝或取消时为 null
     */
    public static void onAuthResult(int errCode, final String code) {
        // Copied to a local so a start() during the exchange cannot change which listener gets
        // this result.
        final SnsAuthHandler handler = current;
        // Without a handler or listener the answer is dropped and no exchange starts.
        if (handler == null || handler.getAuthListener() == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            // The two blocking HTTP calls must stay off the main thread, where Android rejects
            // network access.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    exchange(handler, code);
                }
            }).start();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            handler.getAuthListener().onAuthCancel();
        } else {
            handler.getAuthListener().onAuthFail(error(errCode, "微信授权失败"), AuthPlatFrom.WEIXIN);
        }
    }

    /**
     * 用 code 换取 access_token 和用户信息
     */
    private static void exchange(final SnsAuthHandler handler, String code) {
        Map<String, Object> result;
        boolean success = false;
        try {
            // The property is read on each exchange; a malformed address makes HttpUrl.get throw,
            // which is reported as ERR_COMM.
            HttpUrl api = HttpUrl.get(System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL));
            JSONObject token = get(api.newBuilder().addPathSegments("sns/oauth2/access_token")
                    .addQueryParameter("appid", handler.getAppId())
                    .addQueryParameter("secret", handler.getWindowTitle())
                    .addQueryParameter("code", code)
                    .addQueryParameter("grant_type", "authorization_code").build());
            // If the token reply carries errcode, the user-info call is skipped and the token
            // reply itself is checked below, e.g. {"errcode":40029,...} becomes error_code 40029.
            JSONObject user = token.has("errcode") ? token : get(api.newBuilder().addPathSegments("sns/userinfo")
                    .addQueryParameter("access_token", token.getString("access_token"))
                    .addQueryParameter("openid", token.getString("openid")).build());
            if (user.has("errcode")) {
                result = error(user.getInt("errcode"), user.optString("errmsg"));
            } else {
                result = new HashMap<>();
                result.put("uid", token.getString("openid"));
                result.put("userName", user.optString("nickname"));
                result.put("accessToken", token.getString("access_token"));
                success = true;
            }
        } catch (Exception e) {
            // Network failures and missing JSON keys alike become ERR_COMM; a null message becomes
            // the text "null".
            result = error(BaseResp.ErrCode.ERR_COMM, String.valueOf(e.getMessage()));
        }
        final Map<String, Object> map = result;
        final boolean ok = success;
        // Both outcomes reach the listener on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    handler.getAuthListener().onAuthSuccess(map, AuthPlatFrom.WEIXIN);
                } else {
                    handler.getAuthListener().onAuthFail(map, AuthPlatFrom.WEIXIN);
                }
            }
        });
    }

    private static JSONObject get(HttpUrl url) throws Exception {
        // The body is parsed whatever the HTTP status, and the response is closed after parsing.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * These keys match the failure map that SnsAuthListener documents.
     */
    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("error_code", code);
        map.put("error_message", message);
        return map;
    }
}
