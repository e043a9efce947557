/*
 * Carries the progress of one watched video: identifiers for course, product, order, node and
 * video, a total length, start and end timestamps, and a durations string. Fields are filled one
 * at a time through setters. The static toString turns an instance into labelled JSON text, using
 * a Gson instance passed to NBSGsonInstrumentation.toJson.
 */
package com.mivitia.android.player.model;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * The class carries the NBSInstrumented marker from the imported instrumentation library; nothing
 * in this class reads the annotation.
 */
@NBSInstrumented
public class UploadProgress {

    /**
     * durations starts as an empty string rather than null, so getDurations() returns "" before
     * setDurations is called.
     */
    private String durations="";//视频进度
    private String vId;//视频索引ID
    private int courseId;//课程ID
    private int productId;//产品ID
    private String orderNo;//订单号
    private int nodeId;//视频节点ID
    private int isFinished;
    private int isRecommend;//是否是网校推荐
    private double recordTime;//视频总时长
    private long start;//开始时间戳
    private long end;//结束时间戳

    public String getDurations() {
        return durations;
    }

    public void setDurations(String durations) {
        this.durations = durations;
    }

    public String getvId() {
        return vId;
    }

    public void setvId(String vId) {
        this.vId = vId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public double getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(double recordTime) {
        this.recordTime = recordTime;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * This is a static method, not an override of Object.toString, so it must be called as
     * UploadProgress.toString(p). A null argument returns the fixed text "uploadProgress=null"
     * instead of throwing. Otherwise the method builds a new Gson on each call and prefixes its
     * JSON with "uploadProgress = ".
     */
    public static String toString(UploadProgress uploadProgress){
        if (uploadProgress==null){
            return "uploadProgress=null";
        }
        Gson gson=new Gson();
        return "uploadProgress = "+NBSGsonInstrumentation.toJson(gson, uploadProgress);
    }
}
