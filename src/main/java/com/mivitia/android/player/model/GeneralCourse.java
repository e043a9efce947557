/*
 * Persistent course-tree entity managed through a greenDAO session: plain fields hold identifiers,
 * a type, a node count and a name, and pId links a course to a parent by storing that parent's
 * nodeId. getParent loads the parent lazily and caches it together with the key it was loaded for,
 * so a later change to pId triggers a fresh load. delete, refresh and update work only after
 * __setDaoSession has attached a session. The session and DAO are transient, so an instance
 * restored by Java serialization comes back detached. Child courses and node lists are held in
 * plain list fields that this class never fills itself.
 */
package com.mivitia.android.player.model;

import com.mivitia.android.greendao.DaoSession;
import com.mivitia.android.greendao.GeneralCourseDao;
import com.mivitia.android.model.annotation.NodeId;
import com.mivitia.android.model.annotation.NodeName;
import com.mivitia.android.model.annotation.NodePid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class GeneralCourse implements Serializable{
    private static final long serialVersionUID = 1L;
    private Long keyId;
    private String userId;
    private long userProductId;
    private long productId;
    private long courseId;
    private long learningSubjectId;
    private int type;
    @NodePid
    private long pId;
    private int totalNodesNum;
    @NodeName
    private String name;

    /**
     * Starts as an empty list and has no setter, so callers add children through the returned
     * reference; after resetCNode it is null.
     */
    private List<GeneralCourse> cNode = new ArrayList<>();

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GeneralCourseDao myDao;
    /**
     * Neither constructor sets this field, so it stays null until setNodes is called.
     */
    private List<GeneralNode> nodes;
    @NodeId
    private long nodeId;
    private GeneralCourse parent;
    /**
     * Holds the pId value the cached parent belongs to; null means the parent has never been
     * resolved or set. It is transient, so it is not kept across Java serialization.
     */
    private transient Long parent__resolvedKey;

    public GeneralCourse() {}

    /**
     * Sets every scalar field; the count argument nodeTotalNumber goes into totalNodesNum. The
     * list fields and parent are not touched, so cNode stays empty and nodes and parent stay null.
     */
    public GeneralCourse(Long keyId, String userId, long userProductId, long productId, long courseId, long learningSubjectId, int type, long pId, int nodeTotalNumber, String name, long nodeId) {
        this.keyId = keyId;
        this.userId = userId;
        this.userProductId = userProductId;
        this.productId = productId;
        this.courseId = courseId;
        this.learningSubjectId = learningSubjectId;
        this.type = type;
        this.pId = pId;
        this.totalNodesNum = nodeTotalNumber;
        this.name = name;
        this.nodeId = nodeId;
    }

    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(long userProductId) {
        this.userProductId = userProductId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPId() {
        return pId;
    }

    public void setPId(long pId) {
        this.pId = pId;
    }

    public int getTotalNodesNum() {
        return totalNodesNum;
    }

    public void setTotalNodesNum(int nodeTotalNumber) {
        this.totalNodesNum = nodeTotalNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** To-one relationship, resolved on first access. */
    public GeneralCourse getParent() {
        // Compares the current pId with the key the cache was filled for. For example, after
        // setPId(7) on a course last resolved for 3, the keys differ and, with a session attached,
        // the DAO's load(7) result replaces the cached parent.
        long __key = this.pId;
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            // Without a session nothing can be loaded, so the parent field is returned as it is
            // and the cache key is left unchanged.
            if (daoSession == null) {
                return parent;
            }
            GeneralCourse parentNew = daoSession.getGeneralCourseDao().load(__key);
            // Parent and key are written together under the lock so another thread never sees a
            // parent paired with the wrong key; the load itself runs outside the lock.
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setParent(GeneralCourse parent) {
        synchronized (this) {
            this.parent = parent;
            // Keeps pId in step with the object: a null parent stores -1, and otherwise the
            // parent's nodeId is stored, not its keyId.
            pId = parent == null ? -1 : parent.getNodeId();
            // Marking the key as resolved stops the next getParent from reloading and replacing
            // the object just set.
            parent__resolvedKey = pId;
        }
    }

    public List<GeneralCourse> getCNode() {
        return cNode;
    }

    public synchronized void resetCNode() {
        // Leaves cNode null rather than empty, and there is no setter, so from here on getCNode
        // returns null and callers must check for it.
        cNode = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so a newly constructed or deserialized instance
        // fails here before any database call.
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
        // A null session clears both fields and detaches the entity, so delete, refresh and update
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getGeneralCourseDao() : null;
    }

    public List<GeneralNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<GeneralNode> nodes) {
        this.nodes = nodes;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }
}
