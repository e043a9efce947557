/*
 * Response envelope whose obj payload is the Vip that queryVip reads.
 */
package com.mivitia.android.model;

public class VipResponse extends BaseResponseMode {

    private Vip obj;

    public Vip getObj() {
        return obj;
    }

    public void setObj(Vip obj) {
        this.obj = obj;
    }

}
