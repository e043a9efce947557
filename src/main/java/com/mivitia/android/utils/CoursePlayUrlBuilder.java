/*
 * Builds the web address of a course node (an exam, a document) from the course home's URL per
 * node type, adding the course, the node and whether the course is recommended by the school.
 */
package com.mivitia.android.utils;

import java.util.Map;

public class CoursePlayUrlBuilder {

    public static String buildUrl(Map<String, String> leafNodeUrls, int type, long courseId, int isRecommend, long nodeId) {
        String base = leafNodeUrls.get(String.valueOf(type));
        return base + (base.contains("?") ? "&" : "?") + "courseId=" + courseId + "&nodeId=" + nodeId
                + "&isRecommend=" + isRecommend;
    }
}
