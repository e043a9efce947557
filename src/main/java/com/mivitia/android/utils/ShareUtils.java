/*
 * Builds share links from ServerConfig's jiaozi base URL and passes them to
 * WechatUtils.shareWebPageToWeChat with a title, a description and the toFriends flag. Course and
 * video shares use a fixed description, while content shares take all three texts from a
 * JSShareContentModel.
 */
package com.mivitia.android.utils;

import android.app.Activity;

import com.mivitia.android.ServerConfig;
import com.mivitia.android.model.JSShareContentModel;

public class ShareUtils {
    public static void shareCourse(Activity activity, boolean toFriends, String title, int periodId) {
        WechatUtils.shareWebPageToWeChat(activity, toFriends, title,
                "这里有免费的笔试课程、配套习题、历年真题、模拟卷、备考资讯....", buildVipShareUrl(periodId));
    }

    public static void shareContent(Activity activity, boolean toFriends, JSShareContentModel jsShareContentModel) {
        // A null model shares nothing.
        if (null != jsShareContentModel) {
            WechatUtils.shareWebPageToWeChat(activity, toFriends, jsShareContentModel.getShareTitle(), jsShareContentModel.getShareContent(), jsShareContentModel.getShareUrl());
        }
    }

    public static void shareVideo(Activity activity, boolean toFriends, String title, long nodeId, long productId, String courseCode) {
        WechatUtils.shareWebPageToWeChat(activity, toFriends, title,
                "这里有免费的笔试课程、配套习题、历年真题、模拟卷、备考资讯....", buildVideoShareUrl(nodeId, productId, courseCode));
    }

    /**
     * Query values are appended as plain strings, e.g. nodeId 12, productId 3 and courseCode 'abc'
     * give base + '/video-share?nodeId=12&productId=3&courseCode=abc'.
     */
    private static String buildVideoShareUrl(long nodeId, long productId, String courseCode) {

        return ServerConfig.getInstance().getJiaoziUrl()
                + "/video-share?nodeId=" + nodeId
                + "&productId=" + productId
                + "&courseCode=" + courseCode;
    }

    private static String buildVipShareUrl(int periodId) {
        // Reads the user id ('0' when unset), the name (empty when unset) and the use days (0 when
        // unset) from AdsPrefs at share time.
        String userId = AdsPrefs.getUserId();
        String userName = AdsPrefs.getUserName();
        int days = AdsPrefs.getUseDays();
        return ServerConfig.getInstance().getJiaoziUrl()
                + "/vip-share?userId=" + userId
                + "&userName=" + userName
                + "&days=" + days
                + "&periodId=" + periodId;
    }
}
