/*
 * Migration registered for version 1 that leaves the database unchanged.
 */
package com.mivitia.android.database.migration;

import org.greenrobot.greendao.database.Database;

/**
 * 初始版本，无需升级
 *
 */
public class InitialMigration implements Migration {
    @Override
    public void migrate(Database db, int oldVersion) {
    }
}
