/*
 * Activity that WeChat opens to deliver replies. It creates the API with the app id from
 * AuthHelper and hands it the launching intent, and the API then calls onResp. Share replies only
 * close the activity. Other replies pass the error code, plus the authorization code on success,
 * to AuthHelper before closing.
 */
package com.dramevel.snslib.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.snslib.auth.AuthHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, AuthHelper.getAppId(), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    //当微信向第三方应用发送请求，第三方应用会收到此请求，该方法暂时不用实现。
    public void onReq(BaseReq req) {
    }

    @Override
    //当第三方向微信请求后，微信会回复此请求，第三方请求处理完成时应该在该函数中调用finish方法。其中resp参数包含请求处理结果，请参看SendAuth.Resp类和SendMessageToWX.Resp类。
    public void onResp(BaseResp resp) {
        // Share results are not reported anywhere; the activity just closes.
        if (resp instanceof SendMessageToWX.Resp) {
            finish();
        } else {
            String code = null;
            // Denied, cancelled and every other error code leave code null. Only ERR_OK reads a
            // code, and it casts the reply to SendAuth.Resp, so any reply that is not a share
            // reply is treated as an auth reply.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
                case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                    break;
                case BaseResp.ErrCode.ERR_OK:// 用户同意
                    SendAuth.Resp response = (SendAuth.Resp) resp;
                    code = response.code;
            }
            AuthHelper.onAuthResult(resp.errCode, code);
            finish();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Calling setIntent first makes getIntent return this newest intent, which is then handled
        // the same way as in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
}
