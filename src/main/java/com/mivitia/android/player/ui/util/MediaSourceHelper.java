/*
 * Builds the signed m3u8 play URL. buildPlayUrl collects the course, node and video parameters,
 * signParams adds host, session, client and player fields and a signature computed over all of
 * them, and appendQuery joins them as a UTF-8 encoded query on ServerConfig.M3U8_URL. parseTime
 * reads the time value back out of a query string, falling back to the current time.
 */
package com.mivitia.android.player.ui.util;

import com.mivitia.android.ServerConfig;
import com.mivitia.android.APP;
import com.mivitia.android.utils.AdsPrefs;
import com.mivitia.android.utils.AppUtils;
import com.mivitia.android.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixleria.lib.net.NetworkManager;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class MediaSourceHelper {

    /**
     * Captures everything after "time=" up to the next ampersand or the end.
     */
    private static Pattern TIME_PATTERN = Pattern.compile("time=([^&]*)");

    /**
     * Example: "a=1&time=1700&b=2" gives 1700; with no time field, or a value that is not a
     * number, the current time in milliseconds is returned instead.
     */
    public static long parseTime(String url) {
        long now = System.currentTimeMillis();
        try {
            Matcher matcher = TIME_PATTERN.matcher(url);
            if (matcher.find()) {
                now = Long.valueOf(matcher.group(1));
            }
        } catch (Exception e) {
        }
        return now;
    }

    public static String buildPlayUrl(final long time, long courseId, long nodeId, long videoId, int hostType, int isFree, boolean isRecommend, Boolean isOnline) {
        // A LinkedHashMap keeps insertion order, so bizKeys and the final query list the
        // parameters in the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("courseId", "" + courseId);
        params.put("nodeId", "" + nodeId);
        params.put("videoId", "" + videoId);
        params.put("isFree", "" + isFree);
        params.put("isRecommend", isRecommend ? "1" : "0");
        // The time passed in becomes the time parameter that is part of the signed values.
        params = MediaSourceHelper.signParams(params, isOnline, time, hostType);
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : entrySet) {
            // Skips entries with a null key or value; such a value could only come from the
            // preference or config lookups in signParams.
            if (entry != null && entry.getKey() != null && entry.getValue() != null)
                formparams.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
        }
        String m3u8Url = MediaSourceHelper.appendQuery(ServerConfig.M3U8_URL, formparams);
        // 查询参数含 sid 与签名，日志中只记录基础地址
        Logger.info("JoinPlayUrl", "path : " + ServerConfig.M3U8_URL);
        return m3u8Url;
    }

    /**
     * @param params    请求参数
     * @param isOnline  是否是线上版
     * @param timestamp 时间戳
     * @param hostType  为 2 时使用 CDN 地址，否则使用 m3u8 地址
     * @return 加入签名后的请求参数
     */
    private static Map<String, String> signParams(Map<String, String> params, Boolean isOnline, long timestamp, int hostType) {

        // Must run first: at this point the map holds only the five business parameters, so
        // bizKeys becomes "courseId,nodeId,videoId,isFree,isRecommend".
        params.put("bizKeys", joinKeys(params));

        // Only one of cdnHost and m3u8Host is ever added, depending on hostType.
        if (hostType == 2) {
            params.put("cdnHost", AdsPrefs.getCurrentCdnSiteDomain());
        } else {
            params.put("m3u8Host", AdsPrefs.getCurrentM3u8SiteDomain());
        }

        params.put("app_id", ServerConfig.getInstance().getAppId());
        params.put("sid", AdsPrefs.getSid());
        params.put("consumerType", "1002001");
        params.put("time", "" + timestamp);
        params.put("encrypt", "true");
        // isOnline must not be null, since toString is called on it.
        params.put("online", isOnline.toString());
        params.put("os_type", AppUtils.getOsName()+"_" + AppUtils.getOsVersion());
        params.put("version", AppUtils.getAppVersion());

        params.put("playerVersion", "2.8.0");
        params.put("videoType", "3");

        params.put("hlsOptionsKey", "playerVersion,videoType");

        // The signature covers every parameter added so far, including bizKeys and hlsOptionsKey,
        // so any parameter added after this point is not signed.
        ArrayList<NameValuePair> list = NetworkManager.getInstance(APP.getInstance())
                .toNameValuePairs(params);
        String signature = NetworkManager.generateSign(APP.getInstance(), list,
                ServerConfig.getInstance().getAppKey());

        // Added last so the signature is not computed over itself.
        params.put("validation", signature);

        return params;
    }

    /**
     * Joins the keys in the map's iteration order, each followed by a comma, then drops the final
     * comma; an empty map makes the substring call throw, so callers must pass at least one entry.
     */
    public static String joinKeys(Map<String, String> params) {
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        StringBuilder keysBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet) {
            keysBuilder.append(entry.getKey()).append(",");
        }
        String keys = keysBuilder.toString();
        keys = keys.substring(0, keys.length() - 1);
        return keys;
    }

    public static String appendQuery(String path, List<NameValuePair> pairs) {
        StringBuilder builder = new StringBuilder();
        builder.append(path).append("?");
        // URL-encodes each name and value as UTF-8 and joins the pairs with ampersands.
        builder.append(URLEncodedUtils.format(pairs, "UTF-8"));
        return builder.toString();
    }
}
