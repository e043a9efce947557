/*
 * Base for platform share handlers. It holds the activity and app id that subclasses read when
 * sending, and its share method does nothing, so each subclass supplies the real work.
 */
package com.dramevel.snslib.share;

import android.app.Activity;

public class BaseShareHandler {
    private Activity activity;

    private String appId = "";
    private String secret = "";

    private String token = "";

    public BaseShareHandler() {
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void share(ShareParams shareParams) {
    }
}
