/*
 * Handles the boolean result of a permission request made by H5Activity. In test mode it sends
 * the test-record JavaScript callback with the captured token to the web view, on the UI thread:
 * status 0 when the permission is granted, 1 when it is refused. Otherwise it starts recording
 * when the result is true and shows a toast when it is false.
 */
package com.mivitia.android.h5;

import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.APP;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

class RecordPermissionConsumer implements Consumer<Boolean> {

    final H5Activity activity;
    final boolean isTest;
    final String token;

    RecordPermissionConsumer(H5Activity activity, boolean isTest, String token) {
        this.activity = activity;
        this.isTest = isTest;
        this.token = token;
    }

    @Override
    public void accept(@NonNull Boolean granted) throws Exception {
        // Test mode reports the grant result to the page: 0 granted, 1 refused.
        if (this.isTest) {
            this.activity.runOnUiThread(() -> {
                WebView webView = this.activity.webView;
                String url = JsWebHelper.getTestRecordJs(granted ? 0 : 1, this.token);
                webView.loadUrl(url);
                VdsAgent.loadUrl(webView, url);
            });
        } else if (granted) {
            this.activity.startRecord();
        } else {
            APP.showToast("录音权限未开启");
        }
    }
}
