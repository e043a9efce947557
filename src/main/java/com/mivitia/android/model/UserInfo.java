/*
 * Response envelope whose obj payload is the User that getMyInfo reads.
 */
package com.mivitia.android.model;

public class UserInfo extends BaseResponseMode {

    private User obj;

    public User getUser() {
        return obj;
    }

    public void setUser(User user) {
        this.obj = user;
    }

}
