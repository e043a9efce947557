/*
 * Describes one video entry for the player: its name and url, ownership and course identifiers,
 * playback positions, flags for saving, preparation and first opening, and the course date range.
 * All fields are public and mutable, and each constructor fills only a few of them. The class is
 * Serializable, so any field added later must also be serializable for Java serialization to keep
 * working.
 */
package com.mivitia.android.player.model;

import java.io.Serializable;

public class Video implements Serializable{

    public String name;
    public String url;
    public String userId;
    public boolean isNativeVideo;
    public String cwCode;  //课程编号即customCode
    public long productId;
    public String kurl;
    public String videoId;
    public int currentPosition;
    public int totalPosition;
    public long nodeId;
    public boolean isRecommend;
    public int isFinished;
    public int hlsType;  //域名类型 0 阿里云cdn 1 网易云fms
    public boolean isIxleria;//是否是酷着学 0 不是 1 是,/
    public boolean isChuGuo;
    public boolean isPlay;//是否是播放状态
    /**
     * This is the one field initialised to something other than the Java default, so every new
     * Video starts with it true, whichever constructor runs.
     */
    public boolean isSaveLastLearning=true;//是否需要保存最后学习记录，标记是0的时候播放进度，不保存学习记录。
    public long courseId;//课程ID
    public boolean isSave=false;//是否需要缓存
    public String beginDate;//课程开始日期
    public String endDate;//课程结束日期
    public long subjectId;//单次点播ID
    public long learningSubjectId;//上次学习的单次点播ID
    public String productInfo;
    public long start;//开始上课时间
    public boolean isPrepare; //当前章节是否需要预习
    public boolean isFirstOpen; //当前章节是否首次打开

    //不支持系统类型
    public boolean isNotSupport;

    /**
     * orderNo is a long here, while UploadProgress and VideoProcess hold it as a String, so
     * copying it between these classes needs a conversion.
     */
    public long orderNo; //订单号
    public Video() {
    }

    public Video(String name) {
        this.name = name;
    }

    public Video(String name, long nodeId,boolean isFirstOpen) {
        this.name = name;
        this.nodeId = nodeId;
        this.isFirstOpen = isFirstOpen;
    }

    public Video(String name, String url, long nodeId) {
        this.name = name;
        this.url = url;
        this.nodeId = nodeId;
    }

    /**
     * Sets only name and isNotSupport; url, nodeId and every other field keep their Java defaults.
     */
    public Video(String name, boolean isNotSupport) {
        this.name=name;
        this.isNotSupport=isNotSupport;
    }

    public Video(String name, boolean isNotSupport, boolean isPrepare) {
        this.name=name;
        this.isNotSupport=isNotSupport;
        this.isPrepare = isPrepare;
    }

    /**
     * Prints name, userId, url, identifiers and positions, one per line. Flags such as isSave,
     * together with courseId and the dates, are left out.
     */
    @Override
    public String toString() {

        return "name:"+name+"\n"
                +"userId:"+userId+"\n"
                +"url"+url+"\n"
                +"userId:"+userId+"\n"
                +"isNativeVideo:"+isNativeVideo+"\n"
                +"productId:"+productId+"\n"
                +"hlsType:"+hlsType+"\n"
                +"nodeId:"+nodeId+"\n"
                +"videoId:"+videoId+"\n"
                +"currentPosition:"+currentPosition+"\n"
                +"totalPosition:"+totalPosition;
    }
}
