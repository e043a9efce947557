/*
 * Shows a toast whose view is inflated from R.layout.toast with the given text and gravity. On OS
 * versions 7.1.1 and 7.1.2 the toast's internal handler is wrapped first. Any failure is logged
 * instead of thrown.
 */
package com.mivitia.android.utils;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mivitia.android.APP;
import com.mivitia.android.R;
import com.mivitia.android.utils.toast.ToastHook;

public class ToastUtils {

    public static void showToast(String content, int gravity) {
        APP context = APP.getInstance();

        if(content == null) {
            return;
        }
        try {
            Toast toast = new Toast(context);
            //如果是7.1.1或者7.1.2就使用黑科技
            if ("7.1.1".equals(AppUtils.getOsVersion()) || "7.1.2".equals(AppUtils.getOsVersion())) {
                ToastHook.hookToast(toast);
            }
            View layout = LayoutInflater.from(context).inflate(R.layout.toast, null);
            TextView text = layout.findViewById(R.id.txt);
            text.setText(content);
            // Only Gravity.BOTTOM gets a 50-pixel y offset; Gravity.CENTER, for example, gets
            // offsets 0,0.
            toast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? 50 : 0);
            toast.setView(layout);
            toast.show();
            VdsAgent.showToast(toast);
        } catch (Exception e) {
            Log.e("TOAST",e.getMessage());
        }

    }

}
