/*
 * Holds the monitoring settings, filled in through the nested Builder, which writes each option
 * straight into one Config object and hands that same object back from build(). Splash activities
 * arrive as one semicolon-separated string and are split into a set only when first asked for. The
 * shared common map is changed in place: a cpu entry is added and any User-Agent key is renamed to
 * ua. Every Config gets its own random session token when it is created.
 */
package com.ixleria.apm.config;

import android.text.TextUtils;

import com.ixleria.apm.MetricsCallBack;
import com.ixleria.apm.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Config {

    public HashMap<String, String> common = new HashMap<>();
    public Set<String> splashActivitiesSet;
    public String splashActivities;

    /**
     * 是否调试
     */
    public boolean isDebug;


    /**
     * 发行版是否上传
     */
    public boolean isUploadRelease;

    /**
     * 指标回调
     */
    public MetricsCallBack metricsCallBack;

    /**
     * A fresh random UUID for each Config instance, so each built configuration carries a
     * different token.
     */
    public String sessionToken = UUID.randomUUID().toString();

    /**
     * 上报地址, 未设置时用UpLoader的默认地址
     */
    public String uploadUrl;

    /**
     * Defaults to 0 and can only be set through Builder.setBlockTime.
     */
    private int blockTime;

    public Set<String> getSplashActivities() {
        // The set is built once and cached, so changing splashActivities after the first call does
        // not change the result.
        if (splashActivitiesSet == null) {
            splashActivitiesSet = new HashSet<>();
            if (TextUtils.isEmpty(splashActivities)) {
                return splashActivitiesSet;
            }
            // For example, "a.Splash;b.Main" gives {"a.Splash", "b.Main"}; "a;;b" also adds an
            // empty string, while trailing separators add nothing.
            splashActivitiesSet.addAll(Arrays.asList(splashActivities.split(";")));
        }
        return splashActivitiesSet;
    }


    public static class Builder {
        private Config config;

        public Builder() {
            config = new Config();
        }


        public Builder splashActivities(String splashActivities) {
            config.splashActivities = splashActivities;
            return this;
        }

        /**
         * The given map is kept rather than copied, so the caller's map gains the cpu entry and
         * loses User-Agent; for example, {"User-Agent": "x"} becomes {"cpu": ..., "ua": "x"}.
         * Passing null keeps the default empty map, with no cpu entry.
         */
        public Builder common(HashMap<String, String> common) {
            if (common != null) {
                config.common = common;
                config.common.put("cpu", Util.getCpu());
                if (config.common!=null&&config.common.containsKey("User-Agent")){
                    config.common.put("ua",common.get("User-Agent"));
                    config.common.remove("User-Agent");
                }
            }
            return this;
        }



        public Builder isDebug(boolean isDebug) {
            config.isDebug = isDebug;
            return this;
        }

        public Builder isUploadRelease(boolean upload) {
            config.isUploadRelease = upload;
            return this;
        }

        public Builder uploadUrl(String uploadUrl) {
            config.uploadUrl = uploadUrl;
            return this;
        }

        public Builder metricsCallBack(MetricsCallBack callBack) {
            config.metricsCallBack = callBack;
            return this;
        }


        public Config build() {
            return config;
        }

        public Builder setBlockTime(int blockTime) {
            config.blockTime = blockTime;
            return this;
        }
    }

    public int getBlockTime() {
        return blockTime;
    }
}
