/*
 * Answer to a file upload: obj.url is where the server keeps the file. token is not sent by the
 * server; the app attaches the web page's token to match the answer to its request.
 */
package com.mivitia.android.model;

public class UploadModel extends BaseResponseMode {

    public String token;

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
