/* Stand-in for JPush's UPS UPSRegisterCallBack: not served by any registry; the result of registerToken. */
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult result);
}
