/*
 * A WeChat sign-in: keeps what the caller sets but the auth URL and the default forward URL,
 * which the request does not use, and auth() asks WeChat for the user's consent with a SendAuth
 * request. WeChat answers through WXEntryActivity, and AuthHelper takes the answer on to the
 * listener.
 */
package com.dramevel.snslib.auth;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SnsAuthHandler {
    private Activity activity;
    private String appId = "";
    // WeChat opens no window of its own: its callers hand the app secret here, for the code exchange
    private String windowTitle = "";
    private SnsAuthListener authListener;

    SnsAuthHandler() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthUrl(String authUrl) {
    }

    String getWindowTitle() {
        return windowTitle;
    }

    public void setWindowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
    }

    public void setDefaultForwardUrl(String defaultForwardUrl) {
    }

    SnsAuthListener getAuthListener() {
        return authListener;
    }

    public void setAuthListener(SnsAuthListener authListener) {
        this.authListener = authListener;
    }

    /**
     * 请求微信授权
     */
    public void auth() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        AuthHelper.start(this);
        if (!api.sendReq(req)) {
            // 微信未安装或无法打开
            AuthHelper.onAuthResult(BaseResp.ErrCode.ERR_SENT_FAILED, null);
        }
    }
}
