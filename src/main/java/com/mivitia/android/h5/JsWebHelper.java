/*
 * Builds the javascript: URLs that the app loads into its web view to call back into the page.
 * Bridge results such as recording and camera results go through
 * window['ixleriaApp2jsBridge.callback'] with a name, a status and quoted string fields. Every
 * quoted value passes through escapeJsString first. parseToken reads the __token field out of JSON
 * sent by the page.
 */
package com.mivitia.android.h5;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class JsWebHelper {

    public static String getRecordJs(int status, String audioUrl, String token) {
        return "javascript:window['ixleriaApp2jsBridge.callback']({__name: 'XDFStopRecord',__status:" + status+",__token:'"
                +escapeJsString(token)+"',__audioUrl:'"+escapeJsString(audioUrl)+"'})";
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getTestRecordJs(int status, String token) {
        return "javascript:window['ixleriaApp2jsBridge.callback']({__name: 'XDFtestRecord',__status: " + status
                + ",__token:'"+escapeJsString(token)+"'})";
    }

    /**
     * Returns "1" when the JSON is null, does not contain "__token", or fails to parse. If parsing
     * succeeds but the field is missing, the getter's null is returned.
     */
    public static String parseToken(String json) {
        if (json != null && json.contains("__token")) {
            try {
                Gson gson = new Gson();
                WebTokenJson webTokenJson = NBSGsonInstrumentation.fromJson(gson, json, WebTokenJson.class);
                return webTokenJson.get__token();
            } catch (Exception e) {
                return "1";
            }
        }
        return "1";
    }

    /**
     * 相机返回
     */
    public static String getTakePictrueJs(int status, String token, String imageUrl) {
        return "javascript:window['ixleriaApp2jsBridge.callback']({__name: 'takeCamera',__status:" + status+",__token:'"
                +escapeJsString(token)+"',__imageUrl:'"+escapeJsString(imageUrl)+"'})";
    }

    /**
     * 回到顶部
     */
    public static  String gotoTop(){
        return "javascript:window.goTop()";
    }

    /**
     * 搜索点击
     */
    public static  String searchClick(){
        return "javascript:window.searchClicked()";
    }
}
