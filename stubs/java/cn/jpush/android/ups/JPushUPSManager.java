/* Stand-in for JPush's JPushUPSManager: not served by any registry; registers, unregisters and turns push on and off through PushChannel. */
package cn.jpush.android.ups;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.PushChannel;

public class JPushUPSManager {

    private static final int CODE_NO_APPKEY = 1008;

    private JPushUPSManager() {
    }

    public static void registerToken(Context context, String appId, String appKey, String appSecret,
                                     UPSRegisterCallBack callBack) {
        if (TextUtils.isEmpty(appId)) {
            callBack.onResult(new TokenResult(CODE_NO_APPKEY, null));
            return;
        }
        callBack.onResult(new TokenResult(0, PushChannel.open(context)));
    }

    public static void unRegisterToken(Context context, UPSUnRegisterCallBack callBack) {
        PushChannel.close(context);
        callBack.onResult(new TokenResult(0, null));
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        // Only stores a flag that makes PushChannel drop pushes and time out alias operations,
        // while JPush stops its push service.
        PushChannel.setStopped(context, true);
        callBack.onResult(new TokenResult(0, null));
    }

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        PushChannel.setStopped(context, false);
        callBack.onResult(new TokenResult(0, JPushInterface.getRegistrationID(context)));
    }
}
