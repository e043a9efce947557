/*
 * Maps CrashInfo objects to rows of the CRASH_INFO table. The static methods build and run the
 * table's CREATE and DROP statements. The two binding overloads copy an entity's four fields into
 * statement parameters 1 to 4, and the cursor readers build a new entity or refill an existing one
 * from four columns starting at a given offset. The table declares no primary key column, and
 * every override typed on Void returns null. Column order is shared by the CREATE text, the
 * Properties indices, the parameter positions (index plus one) and the cursor offsets, so a column
 * change must be made in all of them.
 */
package com.mivitia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.mivitia.android.model.CrashInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CRASH_INFO".
 */
@NBSInstrumented
public class CrashInfoDao extends AbstractDao<CrashInfo, Void> {

    public static final String TABLENAME = "CRASH_INFO";

    /**
     * Properties of entity CrashInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each entry's first argument is the column's position, matching the CREATE statement and
         * the cursor offsets, and its last is the column name used in SQL.
         */
        public final static Property CrashType = new Property(0, int.class, "crashType", false, "CRASH_TYPE");
        public final static Property ErrorType = new Property(1, String.class, "errorType", false, "ERROR_TYPE");
        public final static Property ErrorMessage = new Property(2, String.class, "errorMessage", false, "ERROR_MESSAGE");
        public final static Property ErrorStack = new Property(3, String.class, "errorStack", false, "ERROR_STACK");
    }


    public CrashInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the text starts with CREATE TABLE IF NOT EXISTS "CRASH_INFO", so
        // running it on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String createSql = "CREATE TABLE " + constraint + "\"CRASH_INFO\" (" +
                "\"CRASH_TYPE\" INTEGER NOT NULL ," + // 0: crashType
                "\"ERROR_TYPE\" TEXT," + // 1: errorType
                "\"ERROR_MESSAGE\" TEXT," + // 2: errorMessage
                "\"ERROR_STACK\" TEXT);"; // 3: errorStack
        // The cast to Object lets the instanceof compile against the unrelated declared type. An
        // Android SQLiteDatabase gets the SQL through the instrumentation helper's execSQL, and
        // any other implementation gets it through db.execSQL.
        if (!((Object) db instanceof SQLiteDatabase))
            db.execSQL(createSql);
        else
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, createSql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CRASH_INFO\"";
        if (!((Object) db instanceof SQLiteDatabase))
            db.execSQL(sql);
        else
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CrashInfo entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getCrashType());
 
        String errorType = entity.getErrorType();
        if (errorType != null) {
            stmt.bindString(2, errorType);
        }
 
        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) {
            stmt.bindString(3, errorMessage);
        }
 
        String errorStack = entity.getErrorStack();
        if (errorStack != null) {
            stmt.bindString(4, errorStack);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CrashInfo entity) {
        // Parameters skipped below must read as NULL, and a reused statement would otherwise keep
        // the previous entity's text in them.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getCrashType());
 
        // A null string is skipped rather than bound, so its column stores SQL NULL.
        String errorType = entity.getErrorType();
        if (errorType != null) {
            stmt.bindString(2, errorType);
        }
 
        String errorMessage = entity.getErrorMessage();
        if (errorMessage != null) {
            stmt.bindString(3, errorMessage);
        }
 
        String errorStack = entity.getErrorStack();
        if (errorStack != null) {
            stmt.bindString(4, errorStack);
        }
    }

    @Override
    public Void getKey(CrashInfo entity) {
        return null;
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public CrashInfo readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the row; with offset 5, crashType
        // comes from column 5 and errorStack from column 8.
        CrashInfo entity = new CrashInfo(
            cursor.getInt(offset + 0), // crashType
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // errorType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // errorMessage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // errorStack
        );
        return entity;
    }
     
    /**
     * Uses the same column mapping as readEntity(Cursor, int), but writes into the given entity instead of creating one.
     */
    @Override
    public void readEntity(Cursor cursor, CrashInfo entity, int offset) {
        entity.setCrashType(cursor.getInt(offset + 0));
        entity.setErrorType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setErrorMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setErrorStack(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /**
     * The rowId is ignored and the entity is left unchanged.
     */
    @Override
    protected final Void updateKeyAfterInsert(CrashInfo entity, long rowId) {
        return null;
    }

    @Override
    public boolean hasKey(CrashInfo entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
