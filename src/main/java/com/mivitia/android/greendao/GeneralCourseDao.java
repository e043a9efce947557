/*
 * Maps GeneralCourse objects to rows of the GENERAL_COURSE table, whose eleven columns include an
 * "_id" INTEGER PRIMARY KEY backed by the entity's nullable keyId. The static methods build and
 * run the table's CREATE and DROP statements, and the two binding overloads write the fields into
 * parameters 1 to 11. The cursor methods read the key alone, build a new entity, or refill an
 * existing one. The DaoSession given to the constructor is kept and handed to each entity passed
 * through b, and the rowId given to the last method is written back into keyId. Column order must
 * stay the same across the CREATE text, Properties indices, parameter positions and cursor
 * offsets.
 */
package com.mivitia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.mivitia.android.player.model.GeneralCourse;

import org.greenrobot.greendao.a.c;
import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.f;

/**
 * DAO for table "GENERAL_COURSE".
 */
@NBSInstrumented
public class GeneralCourseDao extends a_2<GeneralCourse, Long> {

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
        public final static f KeyId = new f(0, Long.class, "keyId", true, "_id");
        public final static f UserId = new f(1, String.class, "userId", false, "USER_ID");
        public final static f UserProductId = new f(2, long.class, "userProductId", false, "USER_PRODUCT_ID");
        public final static f ProductId = new f(3, long.class, "productId", false, "PRODUCT_ID");
        public final static f CourseId = new f(4, long.class, "courseId", false, "COURSE_ID");
        public final static f LearningSubjectId = new f(5, long.class, "learningSubjectId", false, "LEARNING_SUBJECT_ID");
        public final static f Type = new f(6, int.class, "type", false, "TYPE");
        public final static f PId = new f(7, long.class, "pId", false, "P_ID");
        public final static f TotalNodesNum = new f(8, int.class, "totalNodesNum", false, "TOTAL_NODES_NUM");
        public final static f Name = new f(9, String.class, "name", false, "NAME");
        public final static f NodeId = new f(10, long.class, "nodeId", false, "NODE_ID");
    }

    /**
     * Kept only so b can attach it to entities.
     */
    private DaoSession daoSession;


    public GeneralCourseDao(org.greenrobot.greendao.b.a config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.a.a db, boolean ifNotExists) {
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
            db.a(createSql);
        else
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, createSql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.a.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GENERAL_COURSE\"";
        if (!((Object) db instanceof SQLiteDatabase))
            db.a(sql);
        else
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
    }

    @Override
    protected final void a(c stmt, GeneralCourse entity) {
        stmt.d();
 
        // A null keyId leaves parameter 1 unbound, so the stored "_id" is NULL and SQLite assigns
        // the rowid.
        Long keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.a(1, keyId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.a(2, userId);
        }
        // The primitive fields are bound unconditionally, since their columns are NOT NULL; int
        // fields such as type are widened to long.
        stmt.a(3, entity.getUserProductId());
        stmt.a(4, entity.getProductId());
        stmt.a(5, entity.getCourseId());
        stmt.a(6, entity.getLearningSubjectId());
        stmt.a(7, entity.getType());
        stmt.a(8, entity.getPId());
        stmt.a(9, entity.getTotalNodesNum());
 
        String name = entity.getName();
        if (name != null) {
            stmt.a(10, name);
        }
        stmt.a(11, entity.getNodeId());
    }

    @Override
    protected final void a(SQLiteStatement stmt, GeneralCourse entity) {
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
    protected final void b(GeneralCourse entity) {
        // The inherited b runs first, and then the entity receives this DAO's session.
        super.b(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long c(Cursor cursor, int offset) {
        // Reads only the "_id" value at the offset, returning null for a NULL column rather than a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long a(GeneralCourse entity) {
        // A null entity yields null, and so does an entity whose keyId was never set.
        return entity != null ? entity.getKeyId() : null;
    }

    @Override
    public GeneralCourse d(Cursor cursor, int offset) {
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
    public void a(Cursor cursor, GeneralCourse entity, int offset) {
        // Uses the same mapping as d but writes into an existing entity, so the caller's object is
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
    protected final Long a(GeneralCourse entity, long rowId) {
        // Writes the rowId into keyId and returns it, so with rowId 42 the entity's getKeyId()
        // returns 42 afterwards.
        entity.setKeyId(rowId);
        return rowId;
    }

}
