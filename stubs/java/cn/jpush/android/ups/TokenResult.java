/* Stand-in for JPush's UPS TokenResult: not served by any registry; the outcome of a UPS call (0 = success) and the device token. */
package cn.jpush.android.ups;

public class TokenResult {

    private final int returnCode;
    private final String token;

    TokenResult(int returnCode, String token) {
        this.returnCode = returnCode;
        this.token = token;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "TokenResult{returnCode=" + returnCode + ", token='" + token + "'}";
    }
}
