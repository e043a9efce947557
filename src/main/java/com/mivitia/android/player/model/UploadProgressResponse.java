/*
 * Answer to a progress upload: the video ids whose progress the server stored.
 */
package com.mivitia.android.player.model;

import com.mivitia.android.model.BaseResponseMode;

import java.util.List;

public class UploadProgressResponse extends BaseResponseMode {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private List<String> success;

        public List<String> getSuccess() {
            return success;
        }
    }
}
