/*
 * Maps GeneralNode objects to rows of the GENERAL_NODE table, which has eighteen columns led by an
 * "_id" INTEGER PRIMARY KEY backed by the entity's nullable id. The static methods build and run
 * the CREATE and DROP statements, and the two binding overloads write the fields into parameters 1
 * to 18. The cursor methods read the key alone, build a new entity, or refill an existing one. The
 * boolean free is the one field converted on the way: it is stored as 1 or 0 and read back as
 * nonzero-means-true. The constructor's DaoSession is kept for attachEntity, and the rowId given
 * to updateKeyAfterInsert is written back into id.
 */
package com.mivitia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.mivitia.android.player.model.GeneralNode;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GENERAL_NODE".
 */
@NBSInstrumented
public class GeneralNodeDao extends AbstractDao<GeneralNode, Long> {

    public static final String TABLENAME = "GENERAL_NODE";

    /**
     * Properties of entity GeneralNode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only entry with true as its fourth argument, matching the one column
         * declared PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ProductId = new Property(2, long.class, "productId", false, "PRODUCT_ID");
        public final static Property CourseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property LearningSubjectId = new Property(4, long.class, "learningSubjectId", false, "LEARNING_SUBJECT_ID");
        public final static Property CNodeId = new Property(5, long.class, "cNodeId", false, "C_NODE_ID");
        public final static Property Level = new Property(6, int.class, "level", false, "LEVEL");
        public final static Property CwCode = new Property(7, String.class, "cwCode", false, "CW_CODE");
        public final static Property NodeId = new Property(8, long.class, "nodeId", false, "NODE_ID");
        public final static Property HlsType = new Property(9, int.class, "hlsType", false, "HLS_TYPE");
        public final static Property VideoSize = new Property(10, long.class, "videoSize", false, "VIDEO_SIZE");
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
        public final static Property ExamType = new Property(12, int.class, "examType", false, "EXAM_TYPE");
        /**
         * Declared boolean but stored in an INTEGER column; binding writes 1 or 0, and reading
         * treats any nonzero value as true.
         */
        public final static Property Free = new Property(13, boolean.class, "free", false, "FREE");
        public final static Property GotItNodeNum = new Property(14, int.class, "gotItNodeNum", false, "GOT_IT_NODE_NUM");
        public final static Property ItemId = new Property(15, String.class, "itemId", false, "ITEM_ID");
        public final static Property Name = new Property(16, String.class, "name", false, "NAME");
        public final static Property ParentId = new Property(17, long.class, "parentId", false, "PARENT_ID");
    }

    /**
     * Kept only so attachEntity can attach it to entities.
     */
    private DaoSession daoSession;


    public GeneralNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because "_id" is INTEGER PRIMARY KEY without NOT NULL, SQLite treats it as the rowid and
        // assigns a fresh value when NULL is stored there.
        String createSql = "CREATE TABLE " + constraint + "\"GENERAL_NODE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: productId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"LEARNING_SUBJECT_ID\" INTEGER NOT NULL ," + // 4: learningSubjectId
                "\"C_NODE_ID\" INTEGER NOT NULL ," + // 5: cNodeId
                "\"LEVEL\" INTEGER NOT NULL ," + // 6: level
                "\"CW_CODE\" TEXT," + // 7: cwCode
                "\"NODE_ID\" INTEGER NOT NULL ," + // 8: nodeId
                "\"HLS_TYPE\" INTEGER NOT NULL ," + // 9: hlsType
                "\"VIDEO_SIZE\" INTEGER NOT NULL ," + // 10: videoSize
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"EXAM_TYPE\" INTEGER NOT NULL ," + // 12: examType
                "\"FREE\" INTEGER NOT NULL ," + // 13: free
                "\"GOT_IT_NODE_NUM\" INTEGER NOT NULL ," + // 14: gotItNodeNum
                "\"ITEM_ID\" TEXT," + // 15: itemId
                "\"NAME\" TEXT," + // 16: name
                "\"PARENT_ID\" INTEGER NOT NULL );"; // 17: parentId
        // An Android SQLiteDatabase goes through the instrumentation helper's execSQL, and any
        // other implementation goes through db.execSQL; the Object cast lets the instanceof compile.
        if (!((Object) db instanceof SQLiteDatabase))
            db.execSQL(createSql);
        else
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, createSql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the text is DROP TABLE "GENERAL_NODE", which SQLite rejects when the
        // table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GENERAL_NODE\"";
        if (!((Object) db instanceof SQLiteDatabase))
            db.execSQL(sql);
        else
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GeneralNode entity) {
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so the stored "_id" is NULL and SQLite assigns the
        // rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // The primitive fields are bound unconditionally, since every one of their columns is NOT
        // NULL.
        stmt.bindLong(3, entity.getProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getLearningSubjectId());
        stmt.bindLong(6, entity.getCNodeId());
        stmt.bindLong(7, entity.getLevel());
 
        // cwCode, itemId and name are the string columns that may be NULL, and each is bound only
        // when non-null.
        String cwCode = entity.getCwCode();
        if (cwCode != null) {
            stmt.bindString(8, cwCode);
        }
        stmt.bindLong(9, entity.getNodeId());
        stmt.bindLong(10, entity.getHlsType());
        stmt.bindLong(11, entity.getVideoSize());
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getExamType());
        // true becomes 1 and false becomes 0, which the reading side turns back with getShort(...)
        // != 0.
        stmt.bindLong(14, entity.getFree() ? 1L : 0L);
        stmt.bindLong(15, entity.getGotItNodeNum());
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(16, itemId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(17, name);
        }
        // parentId is parameter 18 because it is column index 17; parameter positions are always
        // the index plus one.
        stmt.bindLong(18, entity.getParentId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GeneralNode entity) {
        // Clearing first keeps a reused statement from carrying the previous entity's id, userId,
        // cwCode, itemId or name into parameters that are skipped below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getLearningSubjectId());
        stmt.bindLong(6, entity.getCNodeId());
        stmt.bindLong(7, entity.getLevel());
 
        String cwCode = entity.getCwCode();
        if (cwCode != null) {
            stmt.bindString(8, cwCode);
        }
        stmt.bindLong(9, entity.getNodeId());
        stmt.bindLong(10, entity.getHlsType());
        stmt.bindLong(11, entity.getVideoSize());
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getExamType());
        // Applies the same 1 or 0 conversion as the other overload, so both statement types store
        // free identically.
        stmt.bindLong(14, entity.getFree() ? 1L : 0L);
        stmt.bindLong(15, entity.getGotItNodeNum());
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(16, itemId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(17, name);
        }
        stmt.bindLong(18, entity.getParentId());
    }

    @Override
    protected final void attachEntity(GeneralNode entity) {
        // The inherited attachEntity runs first, and then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the "_id" value at the offset, returning null for a NULL column rather than a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(GeneralNode entity) {
        // A null entity yields null, and so does an entity whose id was never set.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public GeneralNode readEntity(Cursor cursor, int offset) {
        // With offset 0, free comes from column 13 and parentId from column 17; a stored 1 reads
        // as true and a stored 0 as false.
        GeneralNode entity = new GeneralNode(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // productId
            cursor.getLong(offset + 3), // courseId
            cursor.getLong(offset + 4), // learningSubjectId
            cursor.getLong(offset + 5), // cNodeId
            cursor.getInt(offset + 6), // level
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cwCode
            cursor.getLong(offset + 8), // nodeId
            cursor.getInt(offset + 9), // hlsType
            cursor.getLong(offset + 10), // videoSize
            cursor.getInt(offset + 11), // type
            cursor.getInt(offset + 12), // examType
            cursor.getShort(offset + 13) != 0, // free
            cursor.getInt(offset + 14), // gotItNodeNum
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // itemId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // name
            cursor.getLong(offset + 17) // parentId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GeneralNode entity, int offset) {
        // Uses the same mapping as readEntity(Cursor, int) but writes into an existing entity, so the caller's object is
        // updated in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setLearningSubjectId(cursor.getLong(offset + 4));
        entity.setCNodeId(cursor.getLong(offset + 5));
        entity.setLevel(cursor.getInt(offset + 6));
        entity.setCwCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNodeId(cursor.getLong(offset + 8));
        entity.setHlsType(cursor.getInt(offset + 9));
        entity.setVideoSize(cursor.getLong(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setExamType(cursor.getInt(offset + 12));
        // Any nonzero stored value sets free to true, and only 0 sets it to false.
        entity.setFree(cursor.getShort(offset + 13) != 0);
        entity.setGotItNodeNum(cursor.getInt(offset + 14));
        entity.setItemId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setParentId(cursor.getLong(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GeneralNode entity, long rowId) {
        // Writes the rowId into id and returns it, so with rowId 7 the entity's getId() returns 7
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(GeneralNode entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
