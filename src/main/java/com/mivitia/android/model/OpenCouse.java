/*
 * Whether a course is open to the user (obj.open).
 */
package com.mivitia.android.model;

public class OpenCouse extends BaseResponseMode {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private boolean open;

        public boolean isOpen() {
            return open;
        }
    }
}
