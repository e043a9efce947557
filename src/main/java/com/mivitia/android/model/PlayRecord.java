/*
 * Holds a user's playback position in a product, course and node, and renders a record as a
 * "playRecord=" prefixed JSON string.
 */
package com.mivitia.android.model;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class PlayRecord {
    //用户ID
    private String userId;
    //专业ID
    private long productId;
    //课程ID
    private long courseId;

    //小节ID
    private long nodeId;
    //小节播放进度
    private int currentPosition;

    public PlayRecord(String userId, long productId, long courseId, long nodeId, int currentPosition) {
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        this.nodeId = nodeId;
        this.currentPosition = currentPosition;
    }

    /**
     * Leaves all fields at their defaults: a null userId and zero ids and position.
     */
    public PlayRecord() {
    }

    public String getUserId() {

        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Static, so it also accepts null: a null record gives "playRecord=null", otherwise
     * "playRecord=" followed by the record's JSON.
     */
    public static String toString(PlayRecord playRecord){
        if(playRecord == null){
            return "playRecord=null";
        }else {
            Gson gson = new Gson();
            // gson is never null here, so the instanceof test is always true and the JSON always
            // comes from NBSGsonInstrumentation.toJson.
            return "playRecord="+(!(gson instanceof Gson) ? gson.toJson(playRecord) : NBSGsonInstrumentation.toJson((Gson) gson, playRecord));
        }
    }
}
