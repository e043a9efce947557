/* A JPush custom (in-app) message as KPush hands it to the app's OnPushMessageListener. */
package com.ixleria.kpush.modle;

public class KooCustomModel {

    private String extra;
    private String message;

    public KooCustomModel(String extra, String message) {
        this.extra = extra;
        this.message = message;
    }

    @Override
    public String toString() {
        return "KooCustomModel{" +
                "extra='" + extra + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
