/*
 * Four platform constants, one for each listed platform.
 */
package com.dramevel.snslib.util;

public enum  AuthPlatFrom {
    QQ,
    SINA_WEIBO,
    BAIDU,
    WEIXIN;
}
