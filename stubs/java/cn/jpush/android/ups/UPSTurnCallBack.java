/* Stand-in for JPush's UPS UPSTurnCallBack: not served by any registry; the result of turnOnPush and turnOffPush. */
package cn.jpush.android.ups;

public interface UPSTurnCallBack {
    void onResult(TokenResult result);
}
