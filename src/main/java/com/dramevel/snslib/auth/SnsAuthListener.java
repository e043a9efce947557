/*
 * What a sign-in reports back: success with the user's uid, userName and accessToken, failure with
 * error_code and error_message, or the user's cancel.
 */
package com.dramevel.snslib.auth;

import com.dramevel.snslib.util.AuthPlatFrom;

import java.util.Map;

public interface SnsAuthListener {

    void onAuthCancel();

    void onAuthFail(Map map, AuthPlatFrom platFrom);

    void onAuthSuccess(Map map, AuthPlatFrom platFrom);
}
