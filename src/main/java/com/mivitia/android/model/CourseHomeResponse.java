/*
 * Course home data model: a BaseResponseMode with an obj payload. The payload describes the
 * current product, the last node and subject learned, progress counters, the course list and a
 * string-to-string map. Both the response and its payload are Serializable, and copyObject uses
 * that to make a deep copy by writing the object to an in-memory byte stream and reading it back.
 * The copy shares no mutable state with the source, so editing the course list of one leaves the
 * other untouched. Every object reachable from it, including each GeneralCourse and the map, must
 * be serializable for the copy to succeed.
 */
package com.mivitia.android.model;

import com.mivitia.android.player.model.GeneralCourse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseHomeResponse extends BaseResponseMode implements Serializable {
    /**
     * Explicit stream version id; keeping it fixed stops the JVM from deriving one from the class
     * shape.
     */
    private static final long serialVersionUID = 9047738397465311914L;
    /**
     * Not transient, so copyObject carries this flag into the copy along with everything else.
     */
    public boolean isRequestServer;

    /**
     * Starts as an empty payload rather than null, so getObj returns a usable object before any
     * setter runs.
     */
    private ObjBean obj = new ObjBean();

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }
    /**
     * 复制对象用的方法
     */

    public CourseHomeResponse copyObject() {
        // The streams are declared outside the try so the finally block can close whichever ones
        // were opened.
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        // Stays null if any step fails, and that null is what the caller then receives.
        CourseHomeResponse cloneObj = null;
        try {
            // 序列化
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // Writes this object and every object it references, so the bytes hold a full deep
            // snapshot.
            oos.writeObject(this);
            // 反序列化
            bis = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bis);
            // readObject returns Object, hence the cast. The result is a new instance with equal
            // content, including its own obj and course list.
            cloneObj = (CourseHomeResponse) ois.readObject();
        } catch (Exception e) {
            // Any failure, such as a field that cannot be serialized, is caught here, and the
            // method returns null instead of throwing.
            e.toString();
        } finally {
            try {
                // Closing the object streams also closes the byte-array streams they wrap.
                if (ois != null) ois.close();
                if (oos != null) oos.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //克隆的对象也是一个新的不同于原来的具有相同内容的对象
        return cloneObj;
    }

    /**
     * Payload of the course home response. Being Serializable lets copyObject copy it deeply
     * together with its parent.
     */
    public static class ObjBean implements Serializable {
        private static final long serialVersionUID = 5516661262412430483L;
        private long lastNodeId;
        private long lastLearningSubjectId;
        private String subjectName;
        private int courseId;
        private int productId;
        private long userProductId;
        private String productName;
        /**
         * Starts empty rather than null. setCourses replaces the reference, so passing null there
         * makes getCourses return null.
         */
        private List<GeneralCourse> courses = new ArrayList<>();
        /**
         * Null until set, unlike courses. Whatever map is assigned must be serializable, or
         * copyObject returns null.
         */
        private Map<String, String> leafNodeUrlDefs;
        /**
         * Stored as a float with no range check here; the setter accepts any value.
         */
        private float lastNodeProcess;
        private int finishedNodesNum;
        private int finishQuestionCount;
        private int totalNodesNum;
        private int totalQuestionCount;
        private boolean isVip;

        public long getLastNodeId() {
            return lastNodeId;
        }

        public void setLastNodeId(long lastNodeId) {
            this.lastNodeId = lastNodeId;
        }

        public long getLastLearningSubjectId() {
            return lastLearningSubjectId;
        }

        public void setLastLearningSubjectId(long lastLearningSubjectId) {
            this.lastLearningSubjectId = lastLearningSubjectId;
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

        public long getUserProductId() {
            return userProductId;
        }

        public void setUserProductId(long userProductId) {
            this.userProductId = userProductId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public List<GeneralCourse> getCourses() {
            return courses;
        }

        public void setCourses(List<GeneralCourse> courses) {
            this.courses = courses;
        }

        public Map<String, String> getLeafNodeUrlDefs() {
            return leafNodeUrlDefs;
        }

        public void setLeafNodeUrlDefs(Map<String, String> leafNodeUrlDefs) {
            this.leafNodeUrlDefs = leafNodeUrlDefs;
        }

        public float getLastNodeProcess() {
            return lastNodeProcess;
        }

        public void setLastNodeProcess(float lastNodeProcess) {
            this.lastNodeProcess = lastNodeProcess;
        }

        public int getFinishedNodesNum() {
            return finishedNodesNum;
        }

        public void setFinishedNodesNum(int finishedNodesNum) {
            this.finishedNodesNum = finishedNodesNum;
        }

        public int getFinishQuestionCount() {
            return finishQuestionCount;
        }

        public void setFinishQuestionCount(int finishQuestionCount) {
            this.finishQuestionCount = finishQuestionCount;
        }

        public int getTotalNodesNum() {
            return totalNodesNum;
        }

        public void setTotalNodesNum(int totalNodesNum) {
            this.totalNodesNum = totalNodesNum;
        }

        public int getTotalQuestionCount() {
            return totalQuestionCount;
        }

        public void setTotalQuestionCount(int totalQuestionCount) {
            this.totalQuestionCount = totalQuestionCount;
        }

        public boolean isVip() {
            return isVip;
        }

        public void setVip(boolean vip) {
            isVip = vip;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }
}
