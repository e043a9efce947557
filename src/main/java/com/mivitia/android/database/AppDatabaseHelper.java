/*
 * Opens the greenDAO database named "ntce" and keeps one DaoSession for the whole process. It
 * replaces the helper's upgrade with a step-by-step run of the registered migrations. init must be
 * called before getDaoSession, which returns null until then.
 */
package com.mivitia.android.database;

import android.content.Context;

import com.mivitia.android.APP;
import com.mivitia.android.database.migration.Migration;
import com.mivitia.android.database.migration.MigrationManager;
import com.mivitia.android.greendao.DaoMaster;
import com.mivitia.android.greendao.DaoSession;
import com.mivitia.android.utils.DataCleanManager;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库帮助类
 *
 */
public class AppDatabaseHelper extends DaoMaster.DevOpenHelper {

    /**
     * Shared by the whole process, set by init and null before it runs.
     */
    private static DaoSession daoSession;

    public AppDatabaseHelper(Context context, String name) {
        super(context, name);
    }

    public static void init(Context context) {
        Database db = new AppDatabaseHelper(context, "ntce").getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationManager migrationManager = MigrationManager.getInstance();
        // Steps through one target version at a time: going from 1 to 3, the loop looks up
        // migrations 2 and 3, and skips any version with no registered entry.
        int migrationVersion = oldVersion + 1;
        while (migrationVersion <= newVersion) {
            try {
                Migration migration = migrationManager.getMigrations().get(migrationVersion);
                if (migration != null) {
                    // Each migration receives the original oldVersion, not the version it is
                    // stepping from.
                    migration.migrate(db, oldVersion);
                }
                migrationVersion++;
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the tables are dropped and recreated and the app's data is wiped,
                // leaving an empty database at the current schema.
                try {
                    DaoMaster.dropAllTables(db, true);
                    DaoMaster.createAllTables(db, false);
                    DataCleanManager.cleanApplicationData(APP.getInstance());
                } catch (Exception ex) {
                    // If the rebuild also fails, the user is told to reinstall and the process is
                    // killed.
                    APP.showToast("升级出现问题，请卸载后重装");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                // Stops stepping after recovery, since the recreated tables already match the
                // current schema.
                break;
            }
        }
    }
}
