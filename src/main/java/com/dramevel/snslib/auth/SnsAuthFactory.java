/*
 * Gives the sign-in handler for a platform; WeChat is the only one this library signs in with, so
 * any other platform gets none.
 */
package com.dramevel.snslib.auth;

import com.dramevel.snslib.util.AuthPlatFrom;

public class SnsAuthFactory {

    public static SnsAuthHandler create(AuthPlatFrom platFrom) {
        return platFrom == AuthPlatFrom.WEIXIN ? new SnsAuthHandler() : null;
    }
}
