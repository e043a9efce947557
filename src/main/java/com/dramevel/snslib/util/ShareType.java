/*
 * Kinds of share content. The message builder picks its media object from these.
 */
package com.dramevel.snslib.util;

public enum  ShareType {
    SHARE_TEXT,
    SHARE_IMAGE,
    SHARE_TEXT_AND_IMAGE,
    SHARE_WEB_PAGE,
    SHARE_MUSIC,
    SHARE_VIDEO;
}
