/*
 * Maps User objects to and from a SQLite table named USER through greenDAO's AbstractDao, keyed by
 * the string user id. Properties lists each column with its ordinal, Java type, property name,
 * primary-key flag and column name. createTable builds matching DDL. Both bindValues overloads
 * write an entity into a prepared statement at parameter ordinal+1, and readKey and both
 * readEntity methods read cursor columns at offset+ordinal. Those orderings must stay aligned, so
 * any column change touches Properties, the CREATE string, both bindValues and both readEntity
 * methods together.
 */
package com.mivitia.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.mivitia.android.model.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
@NBSInstrumented
public class UserDao extends AbstractDao<User, String> {

    /**
     * The CREATE and DROP strings below hard-code the quoted name "USER" rather than using this
     * constant, so renaming the table means editing all three places.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used throughout the class. For userId, ordinal
         * 0 becomes bind parameter 1 and cursor column offset+0. The true flag marks this as the
         * only primary-key property, matching the String key type of AbstractDao<User, String>.
         */
        public final static Property userId = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property sex = new Property(2, String.class, "sex", false, "SEX");
        public final static Property headImage = new Property(3, String.class, "headImage", false, "HEAD_IMAGE");
        public final static Property realName = new Property(4, String.class, "real_name", false, "REAL_NAME");
        public final static Property userBindQqName = new Property(5, String.class, "user_bindQQName", false, "USER_BIND_QQNAME");
        public final static Property userName = new Property(6, String.class, "user_name", false, "USER_NAME");
        public final static Property bindingMobile = new Property(7, String.class, "binding_mobile", false, "BINDING_MOBILE");
        public final static Property bindingEmail = new Property(8, String.class, "binding_email", false, "BINDING_EMAIL");
        public final static Property address = new Property(9, String.class, "address", false, "ADDRESS");
        public final static Property mobileNumber = new Property(10, String.class, "mobile_number", false, "MOBILE_NUMBER");
        public final static Property nickName = new Property(11, String.class, "nick_name", false, "NICK_NAME");
        public final static Property qqNumber = new Property(12, String.class, "qq_number", false, "QQ_NUMBER");
        public final static Property email = new Property(13, String.class, "email", false, "EMAIL");
        public final static Property countryCode = new Property(14, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property countryKey = new Property(15, String.class, "countryKey", false, "COUNTRY_KEY");
        /**
         * Ordinals 16 to 20 and 28 hold Java booleans. They are stored as INTEGER NOT NULL
         * columns: bound as 1 or 0 and read back as true for any nonzero value.
         */
        public final static Property isRealNameLocked = new Property(16, boolean.class, "isRealNameLocked", false, "IS_REAL_NAME_LOCKED");
        public final static Property isBindQq = new Property(17, boolean.class, "isBindQQ", false, "IS_BIND_QQ");
        public final static Property isBindWeibo = new Property(18, boolean.class, "isBindWeibo", false, "IS_BIND_WEIBO");
        public final static Property isBindBaidu = new Property(19, boolean.class, "isBindBaidu", false, "IS_BIND_BAIDU");
        public final static Property isBindWechat = new Property(20, boolean.class, "isBindWechat", false, "IS_BIND_WECHAT");
        public final static Property bindWeChatName = new Property(21, String.class, "bindWeChatName", false, "BIND_WE_CHAT_NAME");
        public final static Property bindQqName = new Property(22, String.class, "bindQQName", false, "BIND_QQNAME");
        public final static Property bindBaiDuName = new Property(23, String.class, "bindBaiDuName", false, "BIND_BAI_DU_NAME");
        public final static Property bindSinaName = new Property(24, String.class, "bindSinaName", false, "BIND_SINA_NAME");
        public final static Property learningSummaryUrl = new Property(25, String.class, "learningSummaryUrl", false, "LEARNING_SUMMARY_URL");
        public final static Property registerTime = new Property(26, String.class, "registerTime", false, "REGISTER_TIME");
        /**
         * The int wxStatus is the one numeric non-boolean column; bindValues widens it to long,
         * and readEntity reads it back with getInt.
         */
        public final static Property wxStatus = new Property(27, int.class, "wxStatus", false, "WX_STATUS");
        public final static Property isBind = new Property(28, boolean.class, "isBind", false, "IS_BIND");
    }


    /**
     * Hands the config and session to AbstractDao, which uses them for the table's statements and
     * for session-level bookkeeping.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement can run against a database that already has the
        // table without failing. With it false, SQLite reports an error if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here matches the Properties ordinals. USER_ID is TEXT PRIMARY KEY NOT NULL,
        // so a row can't be inserted without a user id. String fields are nullable TEXT, while the
        // boolean and int fields are INTEGER NOT NULL because their Java types can't hold null.
        String sql = "CREATE TABLE " + constraint + "\"USER\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: user_id
                "\"SID\" TEXT," + // 1: sid
                "\"SEX\" TEXT," + // 2: sex
                "\"HEAD_IMAGE\" TEXT," + // 3: headImage
                "\"REAL_NAME\" TEXT," + // 4: real_name
                "\"USER_BIND_QQNAME\" TEXT," + // 5: user_bindQQName
                "\"USER_NAME\" TEXT," + // 6: user_name
                "\"BINDING_MOBILE\" TEXT," + // 7: binding_mobile
                "\"BINDING_EMAIL\" TEXT," + // 8: binding_email
                "\"ADDRESS\" TEXT," + // 9: address
                "\"MOBILE_NUMBER\" TEXT," + // 10: mobile_number
                "\"NICK_NAME\" TEXT," + // 11: nick_name
                "\"QQ_NUMBER\" TEXT," + // 12: qq_number
                "\"EMAIL\" TEXT," + // 13: email
                "\"COUNTRY_CODE\" TEXT," + // 14: countryCode
                "\"COUNTRY_KEY\" TEXT," + // 15: countryKey
                "\"IS_REAL_NAME_LOCKED\" INTEGER NOT NULL ," + // 16: isRealNameLocked
                "\"IS_BIND_QQ\" INTEGER NOT NULL ," + // 17: isBindQQ
                "\"IS_BIND_WEIBO\" INTEGER NOT NULL ," + // 18: isBindWeibo
                "\"IS_BIND_BAIDU\" INTEGER NOT NULL ," + // 19: isBindBaidu
                "\"IS_BIND_WECHAT\" INTEGER NOT NULL ," + // 20: isBindWechat
                "\"BIND_WE_CHAT_NAME\" TEXT," + // 21: bindWeChatName
                "\"BIND_QQNAME\" TEXT," + // 22: bindQQName
                "\"BIND_BAI_DU_NAME\" TEXT," + // 23: bindBaiDuName
                "\"BIND_SINA_NAME\" TEXT," + // 24: bindSinaName
                "\"LEARNING_SUMMARY_URL\" TEXT," + // 25: learningSummaryUrl
                "\"REGISTER_TIME\" TEXT," + // 26: registerTime
                "\"WX_STATUS\" INTEGER NOT NULL ," + // 27: wxStatus
                "\"IS_BIND\" INTEGER NOT NULL );"; // 28: isBind
        // A platform SQLiteDatabase has the DDL passed through the instrumentation helper's
        // execSQL. Any other Database implementation runs it through its own execSQL. Either
        // branch executes the same SQL text.
        if((Object) db instanceof SQLiteDatabase){
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        } else{
            db.execSQL(sql);
        }

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that isn't there is not an error. This lets a
        // drop-then-create sequence run on a fresh database.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        // The same dispatch as in createTable: the instrumented path applies only when the
        // Database object is itself a platform SQLiteDatabase.
        if((Object) db instanceof SQLiteDatabase){
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        } else{
            db.execSQL(sql);
        }

    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Prepared statements are reused across entities, and null strings below are skipped
        // rather than bound. Without clearing, a skipped slot would keep the previous entity's
        // value. Example: after binding sex "f" for one user, a second user with null sex would
        // otherwise also be written as "f".
        stmt.clearBindings();

        String userId = entity.getUser_id();
        // A null user id leaves parameter 1 unbound and so NULL. That violates the NOT NULL
        // primary key, so such an insert fails in SQLite.
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(3, sex);
        }

        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(4, headImage);
        }

        String realName = entity.getReal_name();
        if (realName != null) {
            stmt.bindString(5, realName);
        }

        String userBindQqName = entity.getUser_bindQQName();
        if (userBindQqName != null) {
            stmt.bindString(6, userBindQqName);
        }

        String userName = entity.getUser_name();
        if (userName != null) {
            stmt.bindString(7, userName);
        }

        String bindingMobile = entity.getBinding_mobile();
        if (bindingMobile != null) {
            stmt.bindString(8, bindingMobile);
        }

        String bindingEmail = entity.getBinding_email();
        if (bindingEmail != null) {
            stmt.bindString(9, bindingEmail);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }

        String mobileNumber = entity.getMobile_number();
        if (mobileNumber != null) {
            stmt.bindString(11, mobileNumber);
        }

        String nickName = entity.getNick_name();
        if (nickName != null) {
            stmt.bindString(12, nickName);
        }

        String qqNumber = entity.getQq_number();
        if (qqNumber != null) {
            stmt.bindString(13, qqNumber);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(14, email);
        }

        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(15, countryCode);
        }

        String countryKey = entity.getCountryKey();
        if (countryKey != null) {
            stmt.bindString(16, countryKey);
        }
        // Each boolean becomes 1 or 0, which the readEntity methods turn back into true or false
        // through their nonzero test.
        stmt.bindLong(17, entity.getIsRealNameLocked() ? 1L : 0L);
        stmt.bindLong(18, entity.getIsBindQQ() ? 1L : 0L);
        stmt.bindLong(19, entity.getIsBindWeibo() ? 1L : 0L);
        stmt.bindLong(20, entity.getIsBindBaidu() ? 1L : 0L);
        stmt.bindLong(21, entity.getIsBindWechat() ? 1L : 0L);

        String bindWeChatName = entity.getBindWeChatName();
        if (bindWeChatName != null) {
            stmt.bindString(22, bindWeChatName);
        }

        String bindQQName = entity.getBindQQName();
        if (bindQQName != null) {
            stmt.bindString(23, bindQQName);
        }

        String bindBaiDuName = entity.getBindBaiDuName();
        if (bindBaiDuName != null) {
            stmt.bindString(24, bindBaiDuName);
        }

        String bindSinaName = entity.getBindSinaName();
        if (bindSinaName != null) {
            stmt.bindString(25, bindSinaName);
        }

        String learningSummaryUrl = entity.getLearningSummaryUrl();
        if (learningSummaryUrl != null) {
            stmt.bindString(26, learningSummaryUrl);
        }

        String registerTime = entity.getRegisterTime();
        if (registerTime != null) {
            stmt.bindString(27, registerTime);
        }
        // The int status is widened to long for bindLong. Any int value fits, so nothing is lost.
        stmt.bindLong(28, entity.getWxStatus());
        // Parameter 29 is the last one, matching the IS_BIND column, the final column in the
        // CREATE statement.
        stmt.bindLong(29, entity.getIsBind() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Cleared for the same reason as in the other overload: null strings are skipped, so stale
        // bindings from a prior entity must not survive.
        stmt.clearBindings();

        String userId = entity.getUser_id();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(3, sex);
        }

        String headImage = entity.getHeadImage();
        if (headImage != null) {
            stmt.bindString(4, headImage);
        }

        String realName = entity.getReal_name();
        if (realName != null) {
            stmt.bindString(5, realName);
        }

        String userBindQqName = entity.getUser_bindQQName();
        if (userBindQqName != null) {
            stmt.bindString(6, userBindQqName);
        }

        String userName = entity.getUser_name();
        if (userName != null) {
            stmt.bindString(7, userName);
        }

        String bindingMobile = entity.getBinding_mobile();
        if (bindingMobile != null) {
            stmt.bindString(8, bindingMobile);
        }

        String bindingEmail = entity.getBinding_email();
        if (bindingEmail != null) {
            stmt.bindString(9, bindingEmail);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }

        String mobileNumber = entity.getMobile_number();
        if (mobileNumber != null) {
            stmt.bindString(11, mobileNumber);
        }

        String nickName = entity.getNick_name();
        if (nickName != null) {
            stmt.bindString(12, nickName);
        }

        String qqNumber = entity.getQq_number();
        if (qqNumber != null) {
            stmt.bindString(13, qqNumber);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(14, email);
        }

        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(15, countryCode);
        }

        String countryKey = entity.getCountryKey();
        if (countryKey != null) {
            stmt.bindString(16, countryKey);
        }
        // Booleans are encoded as 1 or 0, as in the other overload.
        stmt.bindLong(17, entity.getIsRealNameLocked() ? 1L : 0L);
        stmt.bindLong(18, entity.getIsBindQQ() ? 1L : 0L);
        stmt.bindLong(19, entity.getIsBindWeibo() ? 1L : 0L);
        stmt.bindLong(20, entity.getIsBindBaidu() ? 1L : 0L);
        stmt.bindLong(21, entity.getIsBindWechat() ? 1L : 0L);

        String bindWeChatName = entity.getBindWeChatName();
        if (bindWeChatName != null) {
            stmt.bindString(22, bindWeChatName);
        }

        String bindQQName = entity.getBindQQName();
        if (bindQQName != null) {
            stmt.bindString(23, bindQQName);
        }

        String bindBaiDuName = entity.getBindBaiDuName();
        if (bindBaiDuName != null) {
            stmt.bindString(24, bindBaiDuName);
        }

        String bindSinaName = entity.getBindSinaName();
        if (bindSinaName != null) {
            stmt.bindString(25, bindSinaName);
        }

        String learningSummaryUrl = entity.getLearningSummaryUrl();
        if (learningSummaryUrl != null) {
            stmt.bindString(26, learningSummaryUrl);
        }

        String registerTime = entity.getRegisterTime();
        if (registerTime != null) {
            stmt.bindString(27, registerTime);
        }
        // wxStatus is widened from int to long, as above.
        stmt.bindLong(28, entity.getWxStatus());
        stmt.bindLong(29, entity.getIsBind() ? 1L : 0L);
    }

    /**
     * @Title readKey
     * @Description 获得userId从cursor查询后的结果
     * @param cursor    cursor
     * @param offset    offset
     * @return String
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. It is nonzero when a query
        // places other columns before the USER columns. The key sits at offset+0, and a NULL
        // column yields a null key rather than a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @Title readEntity
     * @Description 从cursor读取数据，返回User实体
     * @param cursor cursor
     * @param offset offset
     * @return User
     */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a new User by passing all 29 columns to the constructor in ordinal order, so the
        // constructor's parameter order must match Properties. Example: with offset 3, user_id is
        // read from cursor column 3, the boolean isRealNameLocked from column 19, and isBind from
        // column 31. Each string column is null-checked so SQL NULL becomes Java null instead of
        // relying on getString's behaviour for NULL.
        User entity = new User( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sex
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headImage
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // real_name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // user_bindQQName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user_name
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // binding_mobile
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // binding_email
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // address
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mobile_number
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // nick_name
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // qq_number
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // email
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // countryCode
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // countryKey
                cursor.getShort(offset + 16) != 0, // isRealNameLocked
                cursor.getShort(offset + 17) != 0, // isBindQQ
                cursor.getShort(offset + 18) != 0, // isBindWeibo
                cursor.getShort(offset + 19) != 0, // isBindBaidu
                cursor.getShort(offset + 20) != 0, // isBindWechat
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // bindWeChatName
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // bindQQName
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // bindBaiDuName
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // bindSinaName
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // learningSummaryUrl
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // registerTime
                cursor.getInt(offset + 27), // wxStatus
                cursor.getShort(offset + 28) != 0 // isBind
        );
        // The entity is returned without any session attachment or caching; anything of that kind
        // is left to the caller in AbstractDao.
        return entity;
    }

    /**
     * @Title readEntity
     * @Description 从cursor读取数据，然后给传进来的User实体赋值
     * @param cursor cursor
     * @param entity entity
     * @param offset offset
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of an existing User from the cursor, the key included, using the
        // same offset+ordinal positions as the constructor-based overload. The two methods must
        // read identical columns so that a refreshed object matches a freshly loaded one.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSex(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReal_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUser_bindQQName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBinding_mobile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBinding_email(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMobile_number(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNick_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setQq_number(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEmail(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCountryCode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCountryKey(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Any nonzero stored value reads as true, so a value such as 2 written outside this class
        // still maps to true.
        entity.setIsRealNameLocked(cursor.getShort(offset + 16) != 0);
        entity.setIsBindQQ(cursor.getShort(offset + 17) != 0);
        entity.setIsBindWeibo(cursor.getShort(offset + 18) != 0);
        entity.setIsBindBaidu(cursor.getShort(offset + 19) != 0);
        entity.setIsBindWechat(cursor.getShort(offset + 20) != 0);
        entity.setBindWeChatName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setBindQQName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setBindBaiDuName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setBindSinaName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLearningSummaryUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRegisterTime(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // wxStatus is read as an int; it was stored through bindLong from an int, so values
        // round-trip exactly.
        entity.setWxStatus(cursor.getInt(offset + 27));
        // isBind is the last column at offset+28, in step with parameter 29 in bindValues.
        entity.setIsBind(cursor.getShort(offset + 28) != 0);
    }

    /**
     * @Title updateKeyAfterInsert
     * @Description 插入后返回User实体的user_id
     * @param entity entity
     * @param rowId rowId
     * @return String
     */
    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        // The key is the caller-supplied user id string, not SQLite's row id. rowId is therefore
        // unused and the entity's existing user id is returned unchanged. A user with a null id
        // returns null here, although the NOT NULL constraint normally prevents that insert from
        // succeeding.
        return entity.getUser_id();
    }

    /**
     * @Title getKey
     * @Description 返回User实体的user_id
     * @param entity    entity
     * @return String
     */
    @Override
    public String getKey(User entity) {
        // Null-tolerant: a null entity or an entity without a user id both give null.
        return entity != null ? entity.getUser_id() : null;
    }

    @Override
    public boolean hasKey(User entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null User.
        // It returns true only when a user id has been set, and makes no check that such a row
        // exists in the table.
        return entity.getUser_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the AbstractDao base that User instances can be changed after creation. This fits
        // the setter-based readEntity overload, which refreshes an existing object in place.
        return true;
    }
}
