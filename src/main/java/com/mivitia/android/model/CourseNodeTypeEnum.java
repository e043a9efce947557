/*
 * Maps each course node kind to a fixed integer code.
 */
package com.mivitia.android.model;

public enum CourseNodeTypeEnum {
    VIDEO(2),//视频
    EXAM(3), //试卷
    DOCUMENT(12);   //课程文件

    /**
     * Code set per constant, e.g. EXAM holds 3.
     */
    public int value;

    CourseNodeTypeEnum(int value) {
        this.value = value;
    }
}
