package com.mivitia.android.database.migration;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级的接口类
 *
 */
public interface Migration {

    /**
     * 数据库升级方法
     */
    void migrate(Database db, int oldVersion);
}
