/*
 * Share parameters plus the WeChat target, fixed at construction, which chooses between the chat
 * and timeline scenes.
 */
package com.dramevel.snslib.share;

import com.dramevel.snslib.util.ShareType;

public class WeiXinShareParams extends ShareParams {
    private WeiXinShareType weixinType;

    public WeiXinShareParams(WeiXinShareType type, ShareType shareType) {
        super(shareType);
        this.weixinType = type;
    }

    public WeiXinShareType getWeixinType() {
        return weixinType;
    }
}
