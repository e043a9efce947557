/*
 * A Gson target that holds the single __token field read by JsWebHelper.parseToken.
 */
package com.mivitia.android.h5;

import java.io.Serializable;

public class WebTokenJson implements Serializable{
    private String __token;

    public String get__token() {
        return __token;
    }

    public void set__token(String __token) {
        this.__token = __token;
    }
}
