/*
 * Handles the boolean result of a permission request made by H5Activity. In test mode it sends
 * the test-record JavaScript callback with the captured token to the web view, on the UI thread:
 * status 0 when the permission is granted, 1 when it is refused. Otherwise it starts recording
 * when the result is true and shows a toast when it is false.
 */
package com.mivitia.android.h5;

import android.view.View;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.APP;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

class RecordPermissionConsumer implements Consumer<Boolean> {

    final /* synthetic */ H5Activity this$0;
    final /* synthetic */ boolean val$isTest;
    final /* synthetic */ String val$token;

    RecordPermissionConsumer(H5Activity H5Activity, boolean z, String str) {
        this.this$0 = H5Activity;
        this.val$isTest = z;
        this.val$token = str;
    }

    @Override
    public void accept(@NonNull Boolean granted) throws Exception {
        // Test mode reports the grant result to the page: 0 granted, 1 refused.
        if (this.val$isTest) {
            this.this$0.runOnUiThread(() -> {
                WebView webView = this.this$0.webView;
                String url = JsWebHelper.getTestRecordJs(granted ? 0 : 1, this.val$token);
                webView.loadUrl(url);
                VdsAgent.loadUrl((View) webView, url);
            });
        } else if (granted) {
            this.this$0.startRecord();
        } else {
            APP.showToast("录音权限未开启");
        }
    }
}
