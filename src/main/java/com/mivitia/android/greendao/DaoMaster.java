/*
 * Defines the database schema at version 100 for seven DAO-backed tables and hands out sessions
 * over it. createAllTables and dropAllTables run each DAO's static DDL in the same fixed order.
 * The open helpers call them from the Android lifecycle: onCreate builds every table, and
 * DevOpenHelper.onUpgrade drops and rebuilds them. The constructor registers each DAO class into
 * the inherited daoConfigMap, and newSession passes that map to a DaoSession, so a DaoMaster must
 * be built on an open Database before any session exists.
 */
package com.mivitia.android.greendao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 100): knows all DAOs.*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to DatabaseOpenHelper; when a stored database carries a lower number, the upgrade
     * path runs, which under DevOpenHelper discards every row.
     */
    public static final int SCHEMA_VERSION = 100;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        JsonCacheDataDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        PlayRecordDao.createTable(db, ifNotExists);
        CrashInfoDao.createTable(db, ifNotExists);
        VideoProcessDao.createTable(db, ifNotExists);
        GeneralCourseDao.createTable(db, ifNotExists);
        GeneralNodeDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        JsonCacheDataDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        PlayRecordDao.dropTable(db, ifExists);
        CrashInfoDao.dropTable(db, ifExists);
        VideoProcessDao.dropTable(db, ifExists);
        GeneralCourseDao.dropTable(db, ifExists);
        GeneralNodeDao.dropTable(db, ifExists);
    }
    
    public static abstract class CreateTablesOpenHelper extends DatabaseOpenHelper {
        public CreateTablesOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false here, so a table that already exists makes CREATE TABLE fail
            // instead of being skipped.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends CreateTablesOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so a table absent from the older schema does not abort the drop
            // before onCreate rebuilds all seven tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(JsonCacheDataDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(PlayRecordDao.class);
        registerDaoClass(CrashInfoDao.class);
        registerDaoClass(VideoProcessDao.class);
        registerDaoClass(GeneralCourseDao.class);
        registerDaoClass(GeneralNodeDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
