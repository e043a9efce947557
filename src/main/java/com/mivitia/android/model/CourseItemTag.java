/*
 * A tag on a course node: its type (1 VIP group, 2 "随缘分", 3 "必拿分") and the text shown.
 */
package com.mivitia.android.model;

import java.io.Serializable;

public class CourseItemTag implements Serializable {
    private int tagType;
    private String tagName;

    public int getTagType() {
        return tagType;
    }

    public String getTagName() {
        return tagName;
    }
}
