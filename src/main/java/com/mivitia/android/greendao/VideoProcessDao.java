/*
 * Maps VideoProcess objects to rows of the VIDEO_PROCESS table for greenDAO. Properties fixes each
 * field's ordinal and column name, and createTable lays the columns out in that same order. The
 * bindValues overloads write an entity into statement parameters numbered ordinal plus one, and
 * the readEntity methods read cursor columns at offset plus ordinal. The Long id is the key: a
 * null id lets SQLite assign the row id, which updateKeyAfterInsert copies back into the entity. A
 * column change must be made together in the DDL, Properties, both bindValues overloads and both
 * readEntity methods.
 */
package com.mivitia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.mivitia.android.player.model.VideoProcess;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_PROCESS".
*/
@NBSInstrumented
public class VideoProcessDao extends AbstractDao<VideoProcess, Long> {

    /**
     * The DDL in createTable and dropTable spells this name literally instead of using the
     * constant, so a rename has to change all three.
     */
    public static final String TABLENAME = "VIDEO_PROCESS";

    /**
     * Properties of entity VideoProcess.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key in column _id. Ordinals run 0 to 26 without gaps and equal
         * the cursor offset each column is read from, so Dev, ordinal 26, is read at offset + 26
         * and bound at parameter 27.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * ProductId through VideoId use the primitive long, so unlike Id they cannot be null and
         * map to NOT NULL columns.
         */
        public final static Property ProductId = new Property(2, long.class, "productId", false, "PRODUCT_ID");
        public final static Property CourseId = new Property(3, long.class, "courseId", false, "COURSE_ID");
        public final static Property NodeId = new Property(4, long.class, "nodeId", false, "NODE_ID");
        public final static Property VideoId = new Property(5, long.class, "videoId", false, "VIDEO_ID");
        public final static Property OrderNo = new Property(6, String.class, "orderNo", false, "ORDER_NO");
        /**
         * Boolean properties such as this one, IsUpload and IsChuGuo are kept in INTEGER columns
         * as 0 or 1.
         */
        public final static Property IsRecommend = new Property(7, boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property CurrentPosition = new Property(8, int.class, "currentPosition", false, "CURRENT_POSITION");
        /**
         * IsFinished is an int, not a boolean, so any integer value is stored and read back
         * unchanged.
         */
        public final static Property IsFinished = new Property(9, int.class, "isFinished", false, "IS_FINISHED");
        public final static Property VideoName = new Property(10, String.class, "videoName", false, "VIDEO_NAME");
        public final static Property ProductName = new Property(11, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property CompletionProgress = new Property(12, String.class, "completionProgress", false, "COMPLETION_PROGRESS");
        public final static Property IsUpload = new Property(13, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property Time = new Property(14, long.class, "time", false, "TIME");
        public final static Property IsChuGuo = new Property(15, boolean.class, "isChuGuo", false, "IS_CHU_GUO");
        public final static Property VideoType = new Property(16, int.class, "videoType", false, "VIDEO_TYPE");
        public final static Property Sep = new Property(17, String.class, "sep", false, "SEP");
        public final static Property LiveId = new Property(18, int.class, "liveId", false, "LIVE_ID");
        public final static Property EndTime = new Property(19, long.class, "endTime", false, "END_TIME");
        public final static Property StartTime = new Property(20, long.class, "startTime", false, "START_TIME");
        public final static Property PlayStartTime = new Property(21, long.class, "playStartTime", false, "PLAY_START_TIME");
        public final static Property PlayEndTime = new Property(22, long.class, "playEndTime", false, "PLAY_END_TIME");
        public final static Property Durations = new Property(23, String.class, "durations", false, "DURATIONS");
        public final static Property Appid = new Property(24, String.class, "appid", false, "APPID");
        public final static Property Userip = new Property(25, String.class, "userip", false, "USERIP");
        public final static Property Dev = new Property(26, String.class, "dev", false, "DEV");
    }


    /**
     * Receives a config already cloned and scoped by DaoSession; the session reference is passed
     * on to the superclass.
     */
    public VideoProcessDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it an existing
        // table makes the statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String and Long columns are nullable, while every primitive field's column is NOT NULL,
        // which bindValues meets by always binding those fields. _id as INTEGER PRIMARY KEY is the
        // row id, so an insert with it unbound lets SQLite pick the value.
        String ddl = "CREATE TABLE " + constraint + "\"VIDEO_PROCESS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 2: productId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 3: courseId
                "\"NODE_ID\" INTEGER NOT NULL ," + // 4: nodeId
                "\"VIDEO_ID\" INTEGER NOT NULL ," + // 5: videoId
                "\"ORDER_NO\" TEXT," + // 6: orderNo
                "\"IS_RECOMMEND\" INTEGER NOT NULL ," + // 7: isRecommend
                "\"CURRENT_POSITION\" INTEGER NOT NULL ," + // 8: currentPosition
                "\"IS_FINISHED\" INTEGER NOT NULL ," + // 9: isFinished
                "\"VIDEO_NAME\" TEXT," + // 10: videoName
                "\"PRODUCT_NAME\" TEXT," + // 11: productName
                "\"COMPLETION_PROGRESS\" TEXT," + // 12: completionProgress
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 13: isUpload
                "\"TIME\" INTEGER NOT NULL ," + // 14: time
                "\"IS_CHU_GUO\" INTEGER NOT NULL ," + // 15: isChuGuo
                "\"VIDEO_TYPE\" INTEGER NOT NULL ," + // 16: videoType
                "\"SEP\" TEXT," + // 17: sep
                "\"LIVE_ID\" INTEGER NOT NULL ," + // 18: liveId
                "\"END_TIME\" INTEGER NOT NULL ," + // 19: endTime
                "\"START_TIME\" INTEGER NOT NULL ," + // 20: startTime
                "\"PLAY_START_TIME\" INTEGER NOT NULL ," + // 21: playStartTime
                "\"PLAY_END_TIME\" INTEGER NOT NULL ," + // 22: playEndTime
                "\"DURATIONS\" TEXT," + // 23: durations
                "\"APPID\" TEXT," + // 24: appid
                "\"USERIP\" TEXT," + // 25: userip
                "\"DEV\" TEXT);"; // 26: dev
        // The cast through Object allows the instanceof test against SQLiteDatabase; when db is
        // not one, the SQL goes through the Database interface's own execSQL.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(ddl);
        } else {
            // A SQLiteDatabase is instead handed with the SQL to NBSSQLiteInstrumentation.execSQL.
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, ddl);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so a missing table is not an error, which DaoMaster's upgrade
        // path depends on.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PROCESS\"";
        // Dispatches on the database type exactly as createTable does.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /**
     * Writes the entity into a greenDAO DatabaseStatement; parameter n holds the property with
     * ordinal n - 1, following the Properties order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoProcess entity) {
        // Clearing first matters because a statement can be bound again for another entity. A null
        // field is skipped rather than bound, and only the cleared state leaves that parameter
        // NULL instead of holding the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so on insert the _id parameter is NULL and SQLite assigns the
        // next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each nullable String follows this pattern: bound when set, otherwise left NULL by the
        // earlier clear.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Primitive longs are always bound, matching their NOT NULL columns; an unset field is
        // stored as 0, not NULL.
        stmt.bindLong(3, entity.getProductId());
        stmt.bindLong(4, entity.getCourseId());
        stmt.bindLong(5, entity.getNodeId());
        stmt.bindLong(6, entity.getVideoId());
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(7, orderNo);
        }
        // Booleans become 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(8, entity.getIsRecommend() ? 1L: 0L);
        stmt.bindLong(9, entity.getCurrentPosition());
        stmt.bindLong(10, entity.getIsFinished());
 
        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(11, videoName);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(12, productName);
        }
 
        String completionProgress = entity.getCompletionProgress();
        if (completionProgress != null) {
            stmt.bindString(13, completionProgress);
        }
        // Example: isUpload true binds 1 at parameter 14, and readEntity later reads offset + 13
        // as 1 and yields true.
        stmt.bindLong(14, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(15, entity.getTime());
        stmt.bindLong(16, entity.getIsChuGuo() ? 1L: 0L);
        stmt.bindLong(17, entity.getVideoType());
 
        String sep = entity.getSep();
        if (sep != null) {
            stmt.bindString(18, sep);
        }
        stmt.bindLong(19, entity.getLiveId());
        stmt.bindLong(20, entity.getEndTime());
        stmt.bindLong(21, entity.getStartTime());
        stmt.bindLong(22, entity.getPlayStartTime());
        stmt.bindLong(23, entity.getPlayEndTime());
 
        String durations = entity.getDurations();
        if (durations != null) {
            stmt.bindString(24, durations);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(25, appid);
        }
 
        String userip = entity.getUserip();
        if (userip != null) {
            stmt.bindString(26, userip);
        }
 
        String dev = entity.getDev();
        if (dev != null) {
            // Dev is the last property, ordinal 26, hence parameter 27, the highest index bound
            // here.
            stmt.bindString(27, dev);
        }
    }

    /**
     * Same bindings for an Android SQLiteStatement; both overloads must stay identical in
     * parameter order and null handling, since the statement type decides which one runs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoProcess entity) {
        // Cleared for the same reason as in the other overload, so skipped nulls do not keep stale
        // values.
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
        stmt.bindLong(5, entity.getNodeId());
        stmt.bindLong(6, entity.getVideoId());
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(7, orderNo);
        }
        stmt.bindLong(8, entity.getIsRecommend() ? 1L: 0L);
        stmt.bindLong(9, entity.getCurrentPosition());
        stmt.bindLong(10, entity.getIsFinished());
 
        String videoName = entity.getVideoName();
        if (videoName != null) {
            stmt.bindString(11, videoName);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(12, productName);
        }
 
        String completionProgress = entity.getCompletionProgress();
        if (completionProgress != null) {
            stmt.bindString(13, completionProgress);
        }
        stmt.bindLong(14, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(15, entity.getTime());
        stmt.bindLong(16, entity.getIsChuGuo() ? 1L: 0L);
        stmt.bindLong(17, entity.getVideoType());
 
        String sep = entity.getSep();
        if (sep != null) {
            stmt.bindString(18, sep);
        }
        stmt.bindLong(19, entity.getLiveId());
        stmt.bindLong(20, entity.getEndTime());
        stmt.bindLong(21, entity.getStartTime());
        stmt.bindLong(22, entity.getPlayStartTime());
        stmt.bindLong(23, entity.getPlayEndTime());
 
        String durations = entity.getDurations();
        if (durations != null) {
            stmt.bindString(24, durations);
        }
 
        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(25, appid);
        }
 
        String userip = entity.getUserip();
        if (userip != null) {
            stmt.bindString(26, userip);
        }
 
        String dev = entity.getDev();
        if (dev != null) {
            stmt.bindString(27, dev);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, hence offset + 0; a SQL NULL id comes
        // back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is where this entity's columns begin in the cursor row, so table column i is read at
     * offset + i; a nonzero offset lets the same row carry other columns first.
     */
    @Override
    public VideoProcess readEntity(Cursor cursor, int offset) {
        // Arguments go to the VideoProcess constructor in ordinal order. Nullable columns are
        // checked with isNull so NULL becomes null, while primitive columns are read directly
        // because their NOT NULL constraint keeps them filled.
        VideoProcess entity = new VideoProcess(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // productId
            cursor.getLong(offset + 3), // courseId
            cursor.getLong(offset + 4), // nodeId
            cursor.getLong(offset + 5), // videoId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // orderNo
            cursor.getShort(offset + 7) != 0, // isRecommend
            cursor.getInt(offset + 8), // currentPosition
            cursor.getInt(offset + 9), // isFinished
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // videoName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // productName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // completionProgress
            cursor.getShort(offset + 13) != 0, // isUpload
            cursor.getLong(offset + 14), // time
            cursor.getShort(offset + 15) != 0, // isChuGuo
            cursor.getInt(offset + 16), // videoType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sep
            cursor.getInt(offset + 18), // liveId
            cursor.getLong(offset + 19), // endTime
            cursor.getLong(offset + 20), // startTime
            cursor.getLong(offset + 21), // playStartTime
            cursor.getLong(offset + 22), // playEndTime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // durations
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // appid
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // userip
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // dev
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place from the same columns, for callers that reuse an object
     * instead of creating one; it must read the same offsets as the constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, VideoProcess entity, int offset) {
        // Assigns every field, including id, so none of the object's previous contents survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.getLong(offset + 2));
        entity.setCourseId(cursor.getLong(offset + 3));
        entity.setNodeId(cursor.getLong(offset + 4));
        entity.setVideoId(cursor.getLong(offset + 5));
        entity.setOrderNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsRecommend(cursor.getShort(offset + 7) != 0);
        entity.setCurrentPosition(cursor.getInt(offset + 8));
        entity.setIsFinished(cursor.getInt(offset + 9));
        entity.setVideoName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProductName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCompletionProgress(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsUpload(cursor.getShort(offset + 13) != 0);
        entity.setTime(cursor.getLong(offset + 14));
        entity.setIsChuGuo(cursor.getShort(offset + 15) != 0);
        entity.setVideoType(cursor.getInt(offset + 16));
        entity.setSep(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLiveId(cursor.getInt(offset + 18));
        entity.setEndTime(cursor.getLong(offset + 19));
        entity.setStartTime(cursor.getLong(offset + 20));
        entity.setPlayStartTime(cursor.getLong(offset + 21));
        entity.setPlayEndTime(cursor.getLong(offset + 22));
        entity.setDurations(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setAppid(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUserip(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDev(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    /**
     * Called after an insert with the row id SQLite returned; storing it in the entity means a
     * later update or delete of the same object targets that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(VideoProcess entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one that has no id yet.
     */
    @Override
    public Long getKey(VideoProcess entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoProcess entity) {
        // Unlike getKey, entity must not be null here; true means the entity has an id, whether
        // set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /**
     * Tells greenDAO that entities of this type may be updated in place through this DAO.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
