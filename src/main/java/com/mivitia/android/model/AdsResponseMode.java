/*
 * The ads for the requested slots, keyed by slot id ("1" splash, "2" home dialog, "3" and "4"
 * course banners): image, name, link and the time span (ms) in which each is shown.
 */
package com.mivitia.android.model;

import java.util.Map;

public class AdsResponseMode extends BaseResponseMode {

    private Map<String, ObjBean> obj;

    public Map<String, ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String adImg;
        private String adName;
        private String jumpUrl;
        private long onlineTime;
        private long offlineTime;

        public String getAdImg() {
            return adImg;
        }

        public String getAdName() {
            return adName;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public long getOnlineTime() {
            return onlineTime;
        }

        public long getOfflineTime() {
            return offlineTime;
        }
    }
}
