/*
 * WeChat targets: a chat session, or the friends timeline.
 */
package com.dramevel.snslib.share;

public enum  WeiXinShareType {
    WEIXIN,
    WEIXIN_FRIENDS;
}
