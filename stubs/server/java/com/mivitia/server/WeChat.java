/*
 * Plain stand-in for WeChat's sign-in service (the app's setting snslib.wechat.api points at the
 * server's root): sns/oauth2/access_token trades the code that WeChat handed the app for an
 * access token and the user's openid, sns/userinfo answers the nickname for a token. Any code is
 * one WeChat gave; the same code always stands for the same WeChat user. The app's server asks it
 * whether a token belongs to an openid.
 */
package com.mivitia.server;

import static com.mivitia.server.StubServer.obj;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class WeChat {

    private static final long TOKEN_LIFE = 7200_000;

    private static class Token {
        final String openid;
        final long expires;

        Token(String openid, long expires) {
            this.openid = openid;
            this.expires = expires;
        }
    }

    private final Map<String, Token> tokens = new HashMap<>();

    static String openid(String code) {
        return "o" + StubServer.hex(StubServer.digest("SHA-256", code.getBytes(StandardCharsets.UTF_8)), 64).substring(0, 27);
    }

    static String nickname(String openid) {
        return "微信用户" + openid.substring(openid.length() - 4);
    }

    Object accessToken(StubServer.Call call) {
        if (call.param("appid").isEmpty()) {
            return error(41002, "appid missing");
        }
        if (!"authorization_code".equals(call.param("grant_type"))) {
            return error(40002, "invalid grant_type");
        }
        String code = call.param("code");
        if (code.isEmpty()) {
            return error(40029, "invalid code");
        }
        String openid = openid(code);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(openid, System.currentTimeMillis() + TOKEN_LIFE));
        return StubServer.Raw.json(obj("access_token", token, "expires_in", TOKEN_LIFE / 1000,
                "refresh_token", UUID.randomUUID().toString().replace("-", ""), "openid", openid, "scope", "snsapi_userinfo"));
    }

    Object userInfo(StubServer.Call call) {
        String openid = call.param("openid");
        if (!holds(call.param("access_token"), openid)) {
            return error(40014, "invalid access_token");
        }
        return StubServer.Raw.json(obj("openid", openid, "nickname", nickname(openid), "sex", 0, "headimgurl", ""));
    }

    /**
     * Whether the token is one this service gave for the openid and has not expired.
     */
    boolean holds(String token, String openid) {
        Token held = tokens.get(token);
        return held != null && held.openid.equals(openid) && held.expires > System.currentTimeMillis();
    }

    private static StubServer.Raw error(int code, String message) {
        return StubServer.Raw.json(obj("errcode", code, "errmsg", message));
    }
}
