/*
 * Groups play-progress records for one course: courseId names the course, and data holds one
 * ProcessData per video entry. There is no logic here, only getters and setters. No field gets an
 * initial value beyond Java's zero or null.
 */
package com.mivitia.android.player.model;

import java.util.List;

public class UploadCachedVideoInfo {

    private long courseId;

    /**
     * data has no initial list, so getData() returns null until setData is called, and callers
     * must check for null before iterating.
     */
    private List<ProcessData> data;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public List<ProcessData> getData() {
        return data;
    }

    public void setData(List<ProcessData> data) {
        this.data = data;
    }

    /**
     * One record per video, carrying video, node, product and live identifiers and a float
     * recordTime. isRecommend and isFinished are kept as ints rather than booleans, so whatever
     * numbers callers set pass through unchanged.
     */
    public static class ProcessData {


        private long videoId;
        private long nodeId;
        private float recordTime;
        private int isRecommend;
        private long productId;
        private int isFinished;
        private int liveId;


        public long getVideoId() {
            return videoId;
        }

        public void setVideoId(long videoId) {
            this.videoId = videoId;
        }

        public long getNodeId() {
            return nodeId;
        }

        public void setNodeId(long nodeId) {
            this.nodeId = nodeId;
        }

        public float getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(float recordTime) {
            this.recordTime = recordTime;
        }

        public int getIsRecommend() {
            return isRecommend;
        }

        public void setIsRecommend(int isRecommend) {
            this.isRecommend = isRecommend;
        }

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public int getIsFinished() {
            return isFinished;
        }

        public void setIsFinished(int isFinished) {
            this.isFinished = isFinished;
        }

        public int getLiveId() {
            return liveId;
        }

        public void setLiveId(int liveId) {
            this.liveId = liveId;
        }
    }
}
