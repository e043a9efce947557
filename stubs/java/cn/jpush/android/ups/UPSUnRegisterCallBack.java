/* Stand-in for JPush's UPS UPSUnRegisterCallBack: not served by any registry; the result of unRegisterToken. */
package cn.jpush.android.ups;

public interface UPSUnRegisterCallBack {
    void onResult(TokenResult result);
}
