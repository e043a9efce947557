/*
 * Maps PlayRecord objects to rows of the PLAY_RECORD table: the last play position of a node per
 * user, product and course. The table has no primary key (PositionRecorder replaces a record by a
 * raw DELETE on USER_ID, PRODUCT_ID, COURSE_ID and NODE_ID, then an insert), so the key is Void.
 * Column order is shared by the CREATE text, the Properties indices, the parameter positions and
 * the cursor offsets.
 */
package com.mivitia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivitia.android.model.PlayRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLAY_RECORD".
 */
public class PlayRecordDao extends AbstractDao<PlayRecord, Void> {

    public static final String TABLENAME = "PLAY_RECORD";

    /**
     * Properties of entity PlayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property ProductId = new Property(1, long.class, "productId", false, "PRODUCT_ID");
        public final static Property CourseId = new Property(2, long.class, "courseId", false, "COURSE_ID");
        public final static Property NodeId = new Property(3, long.class, "nodeId", false, "NODE_ID");
        public final static Property CurrentPosition = new Property(4, int.class, "currentPosition", false, "CURRENT_POSITION");
    }

    public PlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_RECORD\" (" +
                "\"USER_ID\" TEXT," + // 0: userId
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 1: productId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 2: courseId
                "\"NODE_ID\" INTEGER NOT NULL ," + // 3: nodeId
                "\"CURRENT_POSITION\" INTEGER NOT NULL );"); // 4: currentPosition
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_RECORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayRecord entity) {
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        stmt.bindLong(2, entity.getProductId());
        stmt.bindLong(3, entity.getCourseId());
        stmt.bindLong(4, entity.getNodeId());
        stmt.bindLong(5, entity.getCurrentPosition());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayRecord entity) {
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        stmt.bindLong(2, entity.getProductId());
        stmt.bindLong(3, entity.getCourseId());
        stmt.bindLong(4, entity.getNodeId());
        stmt.bindLong(5, entity.getCurrentPosition());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public PlayRecord readEntity(Cursor cursor, int offset) {
        return new PlayRecord(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
                cursor.getLong(offset + 1), // productId
                cursor.getLong(offset + 2), // courseId
                cursor.getLong(offset + 3), // nodeId
                cursor.getInt(offset + 4) // currentPosition
        );
    }

    @Override
    public void readEntity(Cursor cursor, PlayRecord entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProductId(cursor.getLong(offset + 1));
        entity.setCourseId(cursor.getLong(offset + 2));
        entity.setNodeId(cursor.getLong(offset + 3));
        entity.setCurrentPosition(cursor.getInt(offset + 4));
    }

    @Override
    protected final Void updateKeyAfterInsert(PlayRecord entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(PlayRecord entity) {
        return null;
    }

    @Override
    public boolean hasKey(PlayRecord entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
