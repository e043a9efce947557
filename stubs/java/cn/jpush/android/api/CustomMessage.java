/* Stand-in for JPush's CustomMessage: not served by any registry; a pushed in-app message and its extras (JSON). */
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {

    public String message;
    public String extra;

    CustomMessage(String message, String extra) {
        this.message = message;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
