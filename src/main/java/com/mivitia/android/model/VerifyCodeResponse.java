/*
 * Answer to sending or checking an SMS code; obj.countDown is the seconds left before another
 * code may be sent (with code 9772, a code already sent is still valid).
 */
package com.mivitia.android.model;

public class VerifyCodeResponse extends BaseResponseMode {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private int countDown;

        public int getCountDown() {
            return countDown;
        }
    }
}
