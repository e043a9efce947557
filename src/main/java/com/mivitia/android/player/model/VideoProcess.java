/*
 * Records one viewing of a video: who watched it, the product, course, node and video involved,
 * the position reached, whether it finished, and whether it was uploaded. It also keeps timestamps
 * for the learning span and the play span. Instances come from one of three places: the
 * no-argument constructor, the full constructor that assigns every field, or the short constructor
 * that fills the progress fields and stamps time with the current clock. Everything else is
 * getters and setters. There are two text forms: a static JSON form and an instance toString that
 * lists each field.
 */
package com.mivitia.android.player.model;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * The class carries the same NBSInstrumented marker as UploadProgress; no code in this class
 * depends on it.
 */
@NBSInstrumented
public class VideoProcess {

    /**
     * id is a boxed Long, unlike the other numeric fields, so it can be null. The no-argument and
     * short constructors leave it null; only setId or the full constructor assigns it.
     */
    private Long id;
    private String userId;
    private long productId;//产品ID
    private long courseId;//课程ID
    private long nodeId;//章节ID
    private long videoId;//视频索引ID
    private String orderNo;//订单号
    private boolean isRecommend;//是否是网校推荐
    /**
     * currentPosition and isFinished are both ints, and the short constructor copies them from its
     * arguments without any range check.
     */
    private int currentPosition;//当前播放的位置
    private int isFinished;//是否播放结束
    private String videoName;//视频名称
    private String productName;//产品名
    /**
     * completionProgress starts as "", but both argument constructors overwrite it, so it becomes
     * null if a caller passes null.
     */
    private String completionProgress = "";//完成进度
    /**
     * isUpload starts false and stays false through the no-argument and short constructors; only
     * the full constructor or setIsUpload sets it.
     */
    private boolean isUpload;//是否上传 0-为上传,1-已上传
    private long time;//学习视频进度的时间戳
    private boolean isChuGuo;//是否是初果
    /**
     * videoType starts at 2 through the no-argument and short constructors; only the full
     * constructor or setVideoType changes it.
     */
    private int videoType = 2;//视频类型(0初果回放、1非初果回放、2非初果点播)
    /**
     * sep is the only public field, so code can read or write it directly as well as through
     * getSep and setSep. Both the full constructor and toString include it.
     */
    public String sep;
    private int liveId;//直播id
    /**
     * endTime, startTime, playStartTime and playEndTime stay at zero unless set, because the short
     * constructor assigns none of them.
     */
    private long endTime;//学习视频进度结束的时间戳
    private long startTime;//学习视频进度开始的时间戳
    private long playStartTime;//播放视频开始时间
    private long playEndTime;//播放视频结束时间
    /**
     * durations has no initial value, so it is null until it is set, unlike completionProgress.
     */
    private String durations;//观看时长
    private String appid;//客户端AppID
    private String userip;//用户当前IP地址
    private String dev;//客户端参数 1：ANDROID

    /**
     * Keeps only the field initialisers: completionProgress is "", videoType is 2, and every other
     * field has its Java default.
     */
    public VideoProcess() {
    }

    /**
     * Assigns all 27 fields in declaration order. Many neighbouring parameters share a type, so a
     * swapped argument compiles without error. For example, productId, courseId, nodeId and
     * videoId are four longs in a row.
     */
    public VideoProcess(Long id, String userId, long productId, long courseId, long nodeId, long videoId, String orderNo, boolean isRecommend, int currentPosition, int isFinished, String videoName, String productName, String completionProgress, boolean isUpload, long time, boolean isChuGuo, int videoType, String sep, int liveId, long endTime, long startTime, long playStartTime, long playEndTime, String durations, String appid, String userip, String dev) {
        this.id = id;
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        this.nodeId = nodeId;
        this.videoId = videoId;
        this.orderNo = orderNo;
        this.isRecommend = isRecommend;
        this.currentPosition = currentPosition;
        this.isFinished = isFinished;
        this.videoName = videoName;
        this.productName = productName;
        this.completionProgress = completionProgress;
        this.isUpload = isUpload;
        this.time = time;
        this.isChuGuo = isChuGuo;
        this.videoType = videoType;
        this.sep = sep;
        this.liveId = liveId;
        this.endTime = endTime;
        this.startTime = startTime;
        this.playStartTime = playStartTime;
        this.playEndTime = playEndTime;
        this.durations = durations;
        this.appid = appid;
        this.userip = userip;
        this.dev = dev;
    }

    /**
     * Parameter order differs from field order: orderNo comes third, before courseId. id stays
     * null, isUpload stays false, videoType stays 2, and productName and every timestamp except
     * time stay unset.
     */
    public VideoProcess(String userId, long productId, String orderNo, long courseId, long nodeId, long videoId, boolean isRecommend, int currentPosition, int isFinished, String videoName, String completionProgress) {
        this.userId = userId;
        this.productId = productId;
        this.orderNo = orderNo;
        this.courseId = courseId;
        this.nodeId = nodeId;
        this.videoId = videoId;
        this.isRecommend = isRecommend;
        this.currentPosition = currentPosition;
        this.isFinished = isFinished;
        this.videoName = videoName;
        // time takes wall-clock milliseconds at construction, so it records when this object was
        // built, and a change to the device clock shifts it.
        this.time =System.currentTimeMillis();
        this.completionProgress = completionProgress;
    }


    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getProductId() {
        return this.productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getCourseId() {
        return this.courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getNodeId() {
        return this.nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getVideoId() {
        return this.videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * The boolean getters here use a getIs prefix (getIsRecommend, getIsUpload, getIsChuGuo) that
     * pairs with the matching setIs setters.
     */
    public boolean getIsRecommend() {
        return this.isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getIsFinished() {
        return this.isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCompletionProgress() {
        return this.completionProgress;
    }

    public void setCompletionProgress(String completionProgress) {
        this.completionProgress = completionProgress;
    }

    public boolean getIsUpload() {
        return this.isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsChuGuo() {
        return this.isChuGuo;
    }

    public void setIsChuGuo(boolean isChuGuo) {
        this.isChuGuo = isChuGuo;
    }

    public int getVideoType() {
        return this.videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getSep() {
        return this.sep;
    }

    public void setSep(String sep) {
        this.sep = sep;
    }

    public int getLiveId() {
        return this.liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getPlayStartTime() {
        return this.playStartTime;
    }

    public void setPlayStartTime(long playStartTime) {
        this.playStartTime = playStartTime;
    }

    public long getPlayEndTime() {
        return this.playEndTime;
    }

    public void setPlayEndTime(long playEndTime) {
        this.playEndTime = playEndTime;
    }

    public String getDurations() {
        return this.durations;
    }

    public void setDurations(String durations) {
        this.durations = durations;
    }

    public String getAppid() {
        return this.appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUserip() {
        return this.userip;
    }

    public void setUserip(String userip) {
        this.userip = userip;
    }

    public String getDev() {
        return this.dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    /**
     * A null argument returns "videoProcess=null" instead of throwing. Otherwise the method builds
     * a new Gson on each call and prefixes its JSON with "videoProcess=", with no spaces, unlike
     * the "uploadProgress = " prefix in UploadProgress.
     */
    public static String toString(VideoProcess videoProcess){
        if (videoProcess==null){
            return "videoProcess=null";
        }
        Gson gson=new Gson();
        return "videoProcess="+NBSGsonInstrumentation.toJson(gson, videoProcess);
    }

    /**
     * Lists all 27 fields in declaration order and wraps string values in single quotes. A null
     * string therefore prints as 'null', which looks the same as the text "null".
     */
    @Override
    public String toString() {
        return "VideoProcess{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", productId=" + productId +
                ", courseId=" + courseId +
                ", nodeId=" + nodeId +
                ", videoId=" + videoId +
                ", orderNo='" + orderNo + '\'' +
                ", isRecommend=" + isRecommend +
                ", currentPosition=" + currentPosition +
                ", isFinished=" + isFinished +
                ", videoName='" + videoName + '\'' +
                ", productName='" + productName + '\'' +
                ", completionProgress='" + completionProgress + '\'' +
                ", isUpload=" + isUpload +
                ", time=" + time +
                ", isChuGuo=" + isChuGuo +
                ", videoType=" + videoType +
                ", sep='" + sep + '\'' +
                ", liveId=" + liveId +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", playStartTime=" + playStartTime +
                ", playEndTime=" + playEndTime +
                ", durations='" + durations + '\'' +
                ", appid='" + appid + '\'' +
                ", userip='" + userip + '\'' +
                ", dev='" + dev + '\'' +
                '}';
    }
}
