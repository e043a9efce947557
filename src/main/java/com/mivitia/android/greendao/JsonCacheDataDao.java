/*
 * Maps JsonCacheData objects to rows of the JSON_CACHE_DATA table, keyed by the text column KEY.
 */
package com.mivitia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivitia.android.model.JsonCacheData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "JSON_CACHE_DATA".
 */
public class JsonCacheDataDao extends AbstractDao<JsonCacheData, String> {

    /**
     * This table name is the one the CREATE and DROP statements below spell out inside quotes.
     */
    public static final String TABLENAME = "JSON_CACHE_DATA";

    /**
     * Properties of entity JsonCacheData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0, primary-key flag true: KEY is the entity id, so loading, updating and deleting
         * by key all go through this text column.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        /**
         * Index 1 and not a key; the column is nullable TEXT and holds the cached payload.
         */
        public final static Property Json = new Property(1, String.class, "json", false, "JSON");
    }

    public JsonCacheDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "JSON_CACHE_DATA",
        // so running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"JSON_CACHE_DATA\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"JSON\" TEXT);"); // 1: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JSON_CACHE_DATA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JsonCacheData entity) {
        // A null key or json is skipped rather than bound, so clearing first makes it NULL instead
        // of a value left from an earlier use of the same statement.
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            // Bind positions are 1-based and follow the CREATE column order: 1 is KEY, 2 is JSON.
            stmt.bindString(1, key);
        }
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }
    }

    /**
     * The same binding as the DatabaseStatement variant above, for a raw SQLiteStatement; the two
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JsonCacheData entity) {
        stmt.clearBindings();
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 0, KEY is column
        // 0 and JSON column 1.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public JsonCacheData readEntity(Cursor cursor, int offset) {
        return new JsonCacheData(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // json
        );
    }

    /**
     * Fills an existing object in place instead of building a new one, with the same offsets as
     * the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, JsonCacheData entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * The key is the text KEY, not SQLite's row id, so rowId is ignored and the entity's own key
     * is returned.
     */
    @Override
    protected final String updateKeyAfterInsert(JsonCacheData entity, long rowId) {
        return entity.getKey();
    }

    @Override
    public String getKey(JsonCacheData entity) {
        return entity != null ? entity.getKey() : null;
    }

    /**
     * Unlike getKey, this does not accept a null entity; a null key counts as having no key.
     */
    @Override
    public boolean hasKey(JsonCacheData entity) {
        return entity.getKey() != null;
    }

    /**
     * Returning true lets update calls rewrite JSON for an existing KEY.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
