/*
 * Sends a share to WeChat. share creates the API from the activity and app id, keeps the params,
 * then builds and sends the request on a new thread so image downloads stay off the caller's
 * thread. setActivity and setAppId must be called before share, and the params must be a
 * WeiXinShareParams or the cast fails.
 */
package com.dramevel.snslib.share;

import android.os.Build;
import android.os.StrictMode;

import com.dramevel.snslib.media.ShareMessageBuilder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinShareHandler extends BaseShareHandler {
    private IWXAPI api;
    private WeiXinShareParams params;

    @Override
    public void share(ShareParams shareParams) {
        super.share(shareParams);
        // On API levels above 9 this lifts all StrictMode thread checks for the thread that calls
        // share.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        this.api = WXAPIFactory.createWXAPI(this.getActivity(), this.getAppId());
        this.params = (WeiXinShareParams) shareParams;
        // 图片在后台线程下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequest();
            }
        }).start();
    }

    /**
     * 发送请求
     */
    public void sendRequest() {
        // The transaction is "weixin" followed by the current time in milliseconds.
        final String transaction = createTransaction("weixin");
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        // 创建一个WXMediaMessage对象，作为Req的message传入，用于填充微信自定义消息结构体内容，绑定微信媒体消息内容
        req.message = ShareMessageBuilder.buildMessage(params);
        // WEIXIN_FRIENDS posts to the timeline scene, and any other value goes to a chat session.
        if(params.getWeixinType() == WeiXinShareType.WEIXIN_FRIENDS){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        this.api.sendReq(req);
    }

    /**
     * 创建事务标识
     */
    private String createTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
