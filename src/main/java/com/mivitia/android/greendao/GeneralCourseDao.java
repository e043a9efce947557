/*
 * Maps GeneralCourse objects to rows of the GENERAL_COURSE table, whose eleven columns include an
 * "_id" INTEGER PRIMARY KEY backed by the entity's nullable keyId. The static methods build and
 * run the table's CREATE and DROP statements, and the two binding overloads write the fields into
 * parameters 1 to 11. The cursor methods read the key alone, build a new entity, or refill an
 * existing one. The DaoSession given to the constructor is kept and handed to each entity passed
 * through attachEntity, and the rowId given to updateKeyAfterInsert is written back into keyId.
 * Column order must stay the same across the CREATE text, Properties indices, parameter positions
 * and cursor offsets.
 */
package com.mivitia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.mivitia.android.player.model.GeneralCourse;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GENERAL_COURSE".
 */
@NBSInstrumented
public class GeneralCourseDao extends AbstractDao<GeneralCourse, Long> {

    public static final String TABLENAME = "GENERAL_COURSE";

    /**
     * Properties of entity GeneralCourse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only entry with true as its fourth argument, matching the one column
         * declared PRIMARY KEY.
         */
        public final static Property KeyId = new Property(0, Long.class, "keyId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserProductId = new Property(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static Property ProductId = new Property(3, long.class, "productId", false, "PRODUCT_ID");
        public final static Property CourseId = new Property(4, long.class, "courseId", false, "COURSE_ID");
        public final static Property LearningSubjectId = new Property(5, long.class, "learningSubjectId", false, "LEARNING_SUBJECT_ID");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property PId = new Property(7, long.class, "pId", false, "P_ID");
        public final static Property TotalNodesNum = new Property(8, int.class, "totalNodesNum", false, "TOTAL_NODES_NUM");
        public final static Property Name = new Property(9, String.class, "name", false, "NAME");
        public final static Property NodeId = new Property(10, long.class, "nodeId", false, "NODE_ID");
    }

    /**
     * Kept only so attachEntity can attach it to entities.
     */
    private DaoSession daoSession;


    public GeneralCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because "_id" is INTEGER PRIMARY KEY without NOT NULL, SQLite treats it as the rowid, so
        // a row stored with NULL there gets a fresh rowid chosen by SQLite.
        String createSql = "CREATE TABLE " + constraint + "\"GENERAL_COURSE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: keyId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_PRODUCT_ID\" INTEGER NOT NULL ," + // 2: userProductId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 3: productId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 4: courseId
                "\"LEARNING_SUBJECT_ID\" INTEGER NOT NULL ," + // 5: learningSubjectId
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"P_ID\" INTEGER NOT NULL ," + // 7: pId
                "\"TOTAL_NODES_NUM\" INTEGER NOT NULL ," + // 8: totalNodesNum
                "\"NAME\" TEXT," + // 9: name
                "\"NODE_ID\" INTEGER NOT NULL );"; // 10: nodeId
        // An Android SQLiteDatabase goes through the instrumentation helper's execSQL; the Object
        // cast is what lets this instanceof compile.
        if (!((Object) db instanceof SQLiteDatabase))
            db.execSQL(createSql);
        else
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, createSql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GENERAL_COURSE\"";
        if (!((Object) db instanceof SQLiteDatabase))
            db.execSQL(sql);
        else
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GeneralCourse entity) {
        stmt.clearBindings();
 
        // A null keyId leaves parameter 1 unbound, so the stored "_id" is NULL and SQLite assigns
        // the rowid.
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindLong(1, keyId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // The primitive fields are bound unconditionally, since their columns are NOT NULL; int
        // fields such as type are widened to long.
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getProductId());
        stmt.bindLong(5, entity.getCourseId());
        stmt.bindLong(6, entity.getLearningSubjectId());
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getPId());
        stmt.bindLong(9, entity.getTotalNodesNum());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }
        stmt.bindLong(11, entity.getNodeId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GeneralCourse entity) {
        // Clearing first keeps a reused statement from carrying the previous entity's keyId,
        // userId or name into parameters that are skipped below.
        stmt.clearBindings();
 
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindLong(1, keyId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getUserProductId());
        stmt.bindLong(4, entity.getProductId());
        stmt.bindLong(5, entity.getCourseId());
        stmt.bindLong(6, entity.getLearningSubjectId());
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getPId());
        stmt.bindLong(9, entity.getTotalNodesNum());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }
        stmt.bindLong(11, entity.getNodeId());
    }

    @Override
    protected final void attachEntity(GeneralCourse entity) {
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
    public Long getKey(GeneralCourse entity) {
        // A null entity yields null, and so does an entity whose keyId was never set.
        return entity != null ? entity.getKeyId() : null;
    }

    @Override
    public GeneralCourse readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that null survives the read, while NOT NULL
        // columns are read directly; with offset 0, nodeId is taken from column 10.
        GeneralCourse entity = new GeneralCourse(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // keyId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // userProductId
            cursor.getLong(offset + 3), // productId
            cursor.getLong(offset + 4), // courseId
            cursor.getLong(offset + 5), // learningSubjectId
            cursor.getInt(offset + 6), // type
            cursor.getLong(offset + 7), // pId
            cursor.getInt(offset + 8), // totalNodesNum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // name
            cursor.getLong(offset + 10) // nodeId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GeneralCourse entity, int offset) {
        // Uses the same mapping as readEntity(Cursor, int) but writes into an existing entity, so the caller's object is
        // updated in place.
        entity.setKeyId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserProductId(cursor.getLong(offset + 2));
        entity.setProductId(cursor.getLong(offset + 3));
        entity.setCourseId(cursor.getLong(offset + 4));
        entity.setLearningSubjectId(cursor.getLong(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setPId(cursor.getLong(offset + 7));
        entity.setTotalNodesNum(cursor.getInt(offset + 8));
        entity.setName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNodeId(cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GeneralCourse entity, long rowId) {
        // Writes the rowId into keyId and returns it, so with rowId 42 the entity's getKeyId()
        // returns 42 afterwards.
        entity.setKeyId(rowId);
        return rowId;
    }

    @Override
    public boolean hasKey(GeneralCourse entity) {
        return entity.getKeyId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
