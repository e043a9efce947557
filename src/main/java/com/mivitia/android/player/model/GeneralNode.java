/*
 * Persistent course-node entity that also acts as an in-memory tree element: parentId stores a
 * parent node's nodeId, children and tags are lists held on the object, and several public fields
 * sit next to the stored columns. The parent is resolved lazily through a greenDAO session
 * attached by __setDaoSession and is cached with the key it was loaded for. delete, refresh and
 * update need that session. getVideoID turns the string itemId into a number. copyObject makes a
 * deep copy through a Java serialization round trip, which drops every transient field.
 */
package com.mivitia.android.player.model;

import com.mivitia.android.greendao.DaoSession;
import com.mivitia.android.greendao.GeneralNodeDao;
import com.mivitia.android.model.CourseItemTag;
import com.mivitia.android.model.annotation.NodeId;
import com.mivitia.android.model.annotation.NodeName;
import com.mivitia.android.model.annotation.NodePid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class GeneralNode implements Cloneable,Serializable {

    private static final long serialVersionUID = 1L;
    private Long id;
    private String userId;
    private long productId;
    private long courseId;
    private long learningSubjectId;
    private long cNodeId;
    private int level;
    private String cwCode;
    @NodeId
    private long nodeId;
    private int hlsType;
    private long videoSize;
    private int type;
    private int finishedNodesNum;
    private boolean free;
    private int gotItNodeNum;
    private String itemId;
    @NodeName
    private String name;
    @NodePid
    private long parentId;
    /**
     * Starts empty; setTags stores the caller's list itself, so later changes to that list show
     * through here.
     */
    private List<CourseItemTag> tags = new ArrayList<>();

    /**
     * Starts empty; resetChildren swaps in a new empty list, while setChildren stores whatever
     * reference it is given, null included.
     */
    private List<GeneralNode> children = new ArrayList<>();

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GeneralNodeDao myDao;

    private GeneralNode parent;
    /**
     * Holds the parentId the cached parent was loaded or set for, and is null until first
     * resolved. It is transient, so a node made by copyObject starts unresolved and its first
     * getParent with a session reloads.
     */
    private transient Long parent__resolvedKey;
    /**
     * The public fields below are written directly by other code and are not set by either
     * constructor. They are not transient, so copyObject carries them into the copy.
     */
    public String courseNo;//课程编号
    public long lastNodeId;//当前位置 上次播放的节点
    public boolean isVip = false;
    public boolean isRecommend = false;//判断是否是推荐位的课
    public String productName;//课程名称
    public int process;
    private int examType;//当前节点是否是考试类节点
    private int finishQuestionCount;
    private int totalNodesNum;
    private int totalQuestionCount;

    public GeneralNode() {}




    /**
     * Covers the stored columns only. finishedNodesNum, totalNodesNum, finishQuestionCount and
     * totalQuestionCount stay 0, the public fields keep their defaults, and tags and children
     * remain empty lists.
     */
    public GeneralNode(Long id, String userId, long productId, long courseId, long learningSubjectId, long cNodeId, int level, String cwCode, long nodeId, int hlsType, long videoSize, int type, int examType, boolean free, int gotItNodeNum, String itemId, String name, long parentId) {
        this.id = id;
        this.userId = userId;
        this.productId = productId;
        this.courseId = courseId;
        this.learningSubjectId = learningSubjectId;
        this.cNodeId = cNodeId;
        this.level = level;
        this.cwCode = cwCode;
        this.nodeId = nodeId;
        this.hlsType = hlsType;
        this.videoSize = videoSize;
        this.type = type;
        this.examType = examType;
        this.free = free;
        this.gotItNodeNum = gotItNodeNum;
        this.itemId = itemId;
        this.name = name;
        this.parentId = parentId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public long getLearningSubjectId() {
        return learningSubjectId;
    }

    public void setLearningSubjectId(long learningSubjectId) {
        this.learningSubjectId = learningSubjectId;
    }

    public long getCNodeId() {
        return cNodeId;
    }

    public void setCNodeId(long cNodeId) {
        this.cNodeId = cNodeId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCwCode() {
        return cwCode;
    }

    public void setCwCode(String cwCode) {
        this.cwCode = cwCode;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getHlsType() {
        return hlsType;
    }

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFinishedNodesNum() {
        return finishedNodesNum;
    }

    public void setFinishedNodesNum(int finishedNodesNum) {
        this.finishedNodesNum = finishedNodesNum;
    }

    public boolean getFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getGotItNodeNum() {
        return gotItNodeNum;
    }

    public void setGotItNodeNum(int gotItNodeNum) {
        this.gotItNodeNum = gotItNodeNum;
    }

    public int getTotalNodesNum() {
        return totalNodesNum;
    }

    public void setTotalNodesNum(int totalNodesNum) {
        this.totalNodesNum = totalNodesNum;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    /** To-one relationship, resolved on first access. */
    public GeneralNode getParent() {
        long __key = this.parentId;
        // Reloads only when the cached key differs from parentId; with no session attached, the
        // current parent field is returned as it is.
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                return parent;
            }
            GeneralNode parentNew = daoSession.getGeneralNodeDao().load(__key);
            // Parent and key are updated together under the object's lock so readers see a
            // matching pair.
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setParent(GeneralNode parent) {
        synchronized (this) {
            this.parent = parent;
            // A null parent stores -1 in parentId, and otherwise the parent's nodeId is stored.
            // The key is then marked resolved so getParent keeps this object instead of reloading
            // it.
            parentId = parent == null ? -1 : parent.getNodeId();
            parent__resolvedKey = parentId;
        }
    }

    public List<GeneralNode> getChildren() {
        return children;
    }

    public synchronized void resetChildren() {
        // Replaces the list instead of clearing it, so a list obtained earlier from getChildren
        // keeps its old contents.
        children = new ArrayList<>();
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Throws when no session was attached; this includes every node produced by copyObject,
        // since myDao is transient.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the node and makes delete, refresh and update throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getGeneralNodeDao() : null;
    }

    public List<CourseItemTag> getTags() {
        return tags;
    }

    public void setTags(List<CourseItemTag> tags) {
        this.tags = tags;
    }

    /**
     * A second accessor pair for the same cNodeId field as getCNodeId and setCNodeId; both pairs
     * read and write one value.
     */
    public long getcNodeId() {
        return cNodeId;
    }

    public void setcNodeId(long cNodeId) {
        this.cNodeId = cNodeId;
    }

    public int getFinishQuestionCount() {
        return finishQuestionCount;
    }

    public void setFinishQuestionCount(int finishQuestionCount) {
        this.finishQuestionCount = finishQuestionCount;
    }

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(int totalQuestionCount) {
        this.totalQuestionCount = totalQuestionCount;
    }

    /**
     * Returns the same free field as getFree.
     */
    public boolean isFree() {
        return free;
    }

    public void setChildren(List<GeneralNode> children) {
        this.children = children;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public long getVideoID(){
        // A null or empty itemId gives 0. Any other value goes through Long.valueOf, so "1024"
        // gives 1024, and a non-numeric string throws NumberFormatException to the caller.
        return Long.valueOf(getItemId()==null||"".equals(getItemId())?0:Long.valueOf(getItemId()));
    }

    /**
     * Writes the node to an in-memory object stream and reads it back, so children, tags, parent
     * and the public fields are duplicated rather than shared. daoSession, myDao and
     * parent__resolvedKey are transient and come back null.
     */
    public GeneralNode copyObject(){
        GeneralNode node = null;
        ByteArrayOutputStream stream = null;
        ObjectOutputStream out = null;
        ObjectInputStream ois = null;
        try{
            stream= new ByteArrayOutputStream();
            out = new ObjectOutputStream(stream);
            out.writeObject(this);
            ByteArrayInputStream buffer = new ByteArrayInputStream(stream.toByteArray());
            ois = new ObjectInputStream(buffer);
            node = (GeneralNode) ois.readObject();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Closes the streams in reverse order of creation; a failure to close is printed and
            // does not change the returned node.
            try {
                if (ois != null) ois.close();
                if (out != null) out.close();
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return node;
    }

}
