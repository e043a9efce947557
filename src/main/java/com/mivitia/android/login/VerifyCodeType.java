/*
 * Lists the verification code purposes and the number each sends to the request interface.
 */
package com.mivitia.android.login;

public enum VerifyCodeType {
    LOGIN(0),//登录验证码
    FIND_PWD(1),//找回密码验证码
    BIND_PHONE(2),//绑定手机验证码
    EDIT_PHONE(3)//修改手机号---》换绑
    ;

    public int code;//此code是提供给请求接口的

    VerifyCodeType(int code) {
        this.code = code;
    }

}
