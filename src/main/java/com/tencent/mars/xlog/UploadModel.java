/*
 * The server's answer to a log upload (/upload/log/file): code 0 on success, otherwise message
 * says why; obj.url is where the uploaded zip is kept.
 */
package com.tencent.mars.xlog;

public class UploadModel {

    private int code;
    private String message;
    private Obj obj;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Obj getObj() {
        return obj;
    }

    public static class Obj {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
