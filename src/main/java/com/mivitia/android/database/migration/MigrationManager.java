/*
 * Lazily built singleton registry that maps a target schema version to the Migration leading to
 * it, and the helper's onUpgrade looks entries up by version.
 */
package com.mivitia.android.database.migration;

import java.util.HashMap;

/**
 * 数据库版本升级注册管理者
 *
 */
public class MigrationManager {
    private MigrationManager() {
        registerMigrations();
    }

    private static class Holder {
        /**
         * Built on the first getInstance call, and JVM class initialization ensures a single
         * instance across threads.
         */
        private static final MigrationManager INSTANCE = new MigrationManager();
    }

    private HashMap<Integer, Migration> migrations = new HashMap<>();

    public static MigrationManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 注册所有版本变化
     */
    private void registerMigrations() {
        // Only version 1 is registered, so an upgrade to any higher version finds no migration.
        migrations.put(1, new InitialMigration());
    }

    public HashMap<Integer, Migration> getMigrations() {
        // Returns the live map rather than a copy, so changes made by callers affect every later
        // upgrade.
        return migrations;
    }
}
