/*
 * Sends content to WeChat in three ways: an image through an IWXAPI request, a web page through
 * WeiXinShareHandler, or just launching the app. Every path first calls
 * isWeChatInstalled, and if that fails it shows a "尚未安装微信" toast and stops. All three
 * use the same app id string.
 */
package com.mivitia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;

import com.dramevel.snslib.share.WeiXinShareType;
import com.dramevel.snslib.share.BaseShareHandler;
import com.dramevel.snslib.share.ShareParams;
import com.dramevel.snslib.share.WeiXinShareHandler;
import com.dramevel.snslib.share.WeiXinShareParams;
import com.dramevel.snslib.util.ShareType;
import com.mivitia.android.APP;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatUtils {

    public static void shareImageToWeChat(String mediaUrl, int shareTo){
        if(TextUtils.isEmpty(mediaUrl)){
            return;
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(APP.getInstance(), "YOUR_WECHAT_APP_ID");
        if (!isWeChatInstalled(APP.getInstance())){
            ToastUtils.showToast("尚未安装微信",Gravity.CENTER);
            return;
        }


        WXImageObject imageObject = new WXImageObject();
        // mediaUrl is passed as the image path of the WXImageObject.
        imageObject.setImagePath(mediaUrl);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction ids are the type plus the current milliseconds, so "img" at 1234 gives
        // "img1234".
        req.transaction = buildTransactionId("img");
        req.message = msg;

        // 1 selects a chat session and 2 the timeline. Any other value leaves scene at the
        // request's default.
        if(shareTo == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        else if(shareTo == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxapi.sendReq(req);


    }



    private static String buildTransactionId(String type) {
        // A null type yields only the millisecond count, and two calls within the same millisecond
        // return the same id.
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis()));
    }


    public static void shareWebPageToWeChat(Activity activity, boolean toFriends, String linkTitle,
                                            String linkDesc, String linkUrl) {

        if (!isWeChatInstalled(activity)) {
            ToastUtils.showToast("尚未安装微信", Gravity.CENTER);
            return;
        }
        try {
            // toFriends true maps to WeiXinShareType.WEIXIN and false to WEIXIN_FRIENDS. The
            // thumbnail is always the fixed image address set below, and any exception is printed
            // rather than thrown.
            ShareParams params = new WeiXinShareParams(toFriends ? WeiXinShareType.WEIXIN : WeiXinShareType.WEIXIN_FRIENDS, ShareType.SHARE_WEB_PAGE);
            params.setUrl(linkUrl);
            params.setTitle(linkTitle);
            params.setDescription(linkDesc);
            params.setImageUrl("https://cdn.edu-portal.example/club/picture/455f473ff62b4b3ea84d1959e4c09e48.png");
            BaseShareHandler wxShare = new WeiXinShareHandler();
            wxShare.setAppId("YOUR_WECHAT_APP_ID");
            wxShare.setActivity(activity);
            wxShare.share(params);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 打开微信，如果未安装则弹出提示
     */
    public static void openWeChatApp(Context context) {
        if(!isWeChatInstalled(context)) {
            APP.showToast("尚未安装微信");
        }
        else {
            // Failures while opening WeChat are swallowed, so the caller gets no signal when it
            // did not open.
            try {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                wxApi.openWXApp();
            }catch(Exception e){
            }
        }
    }

    /**
     * Whether the WeChat app is installed on the device.
     */
    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
