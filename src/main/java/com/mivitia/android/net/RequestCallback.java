/*
 * Adapts the network library's RequestListener so that subclasses implement only requestSuccess
 * and receive only responses with a success code. A String response is parsed as JSON and judged
 * by its code field. A BaseResponseMode response is judged by getCode(), and any other type is
 * reported as a conversion error. Failures go through requestError, which logs them and forwards
 * them to onRequestError.
 */
package com.mivitia.android.net;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.mivitia.android.APP;
import com.mivitia.android.model.BaseResponseMode;
import com.mivitia.android.utils.Logger;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求回调封装
 */
@NBSInstrumented
public abstract class RequestCallback<M> implements RequestListener<M> {

    /**
     * 请求成功处理
     */
    public abstract void requestSuccess(M m);


    @Override
    public void onRequestSuccess(M m) {
        if (m instanceof String) {
            handleString(m);
        } else if (m instanceof BaseResponseMode) {
            BaseResponseMode responseMode = (BaseResponseMode) m;
            // Codes 0 and 9772 both count as success. Code 9708 opens the login-conflict dialog,
            // and neither requestSuccess nor requestError runs. Any other code becomes a
            // IxleriaException that carries the server message.
            if (responseMode.getCode() == 0 || responseMode.getCode() == 9772) {
                requestSuccess(m);
            } else if (responseMode.getCode() == 9708) {
                APP.showLoginConflictDialog();
            } else {
                requestError(new IxleriaException(responseMode.getCode(), responseMode.getMessage()));
            }

        } else {
            requestError(new IxleriaException(-11, "基本类型转换错误"));
        }
    }


    @Override
    public void requestError(IxleriaException e) {
        Logger.error("requestError", e.toString());
        onRequestError(e);
    }


    private void handleString(M m) {
        JSONObject jsonObject;
        try {
            jsonObject = NBSJSONObjectInstrumentation.init((String) m);
            // optInt returns 0 when the code field is missing, so JSON without a code is treated
            // as success.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                requestSuccess(m);
            } else {
                String errorMessage = "操作失败:" + jsonObject.optString("message");
                requestError(new IxleriaException(code, errorMessage));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String errorMessage = "操作失败:" + e.toString();
            onRequestError(new IxleriaException(errorMessage));
        }
    }


}
