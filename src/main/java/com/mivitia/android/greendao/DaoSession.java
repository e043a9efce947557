/*
 * Builds, for one session, a DAO instance per table and makes each reachable both by getter and by
 * entity class. The constructor clones each DaoConfig from the master's map and sets that clone's
 * identity scope to the requested type. It then constructs the DAO on the clone with this session,
 * and finally registers the DAO under its entity class. Cloning keeps identity scopes separate
 * between sessions created from the same DaoMaster, since each session's DAOs see only their own
 * config copies.
 */
package com.mivitia.android.greendao;

import com.mivitia.android.model.CrashInfo;
import com.mivitia.android.model.JsonCacheData;
import com.mivitia.android.model.PlayRecord;
import com.mivitia.android.model.User;
import com.mivitia.android.player.model.GeneralCourse;
import com.mivitia.android.player.model.GeneralNode;
import com.mivitia.android.player.model.VideoProcess;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's identity scope and
     * is handed to exactly one DAO.
     */
    private final DaoConfig jsonCacheDataDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig playRecordDaoConfig;
    private final DaoConfig crashInfoDaoConfig;
    private final DaoConfig videoProcessDaoConfig;
    private final DaoConfig generalCourseDaoConfig;
    private final DaoConfig generalNodeDaoConfig;

    /**
     * Built once in the constructor on the matching config; being final, a session never swaps a
     * DAO for another.
     */
    private final JsonCacheDataDao jsonCacheDataDao;
    private final UserDao userDao;
    private final PlayRecordDao playRecordDao;
    private final CrashInfoDao crashInfoDao;
    private final VideoProcessDao videoProcessDao;
    private final GeneralCourseDao generalCourseDao;
    private final GeneralNodeDao generalNodeDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for each of the seven DAO classes, as DaoMaster's
        // constructor registers them; a missing one would make get return null and clone throw a
        // NullPointerException.
        jsonCacheDataDaoConfig = daoConfigMap.get(JsonCacheDataDao.class).clone();
        jsonCacheDataDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        playRecordDaoConfig = daoConfigMap.get(PlayRecordDao.class).clone();
        playRecordDaoConfig.initIdentityScope(type);

        crashInfoDaoConfig = daoConfigMap.get(CrashInfoDao.class).clone();
        crashInfoDaoConfig.initIdentityScope(type);

        videoProcessDaoConfig = daoConfigMap.get(VideoProcessDao.class).clone();
        videoProcessDaoConfig.initIdentityScope(type);

        generalCourseDaoConfig = daoConfigMap.get(GeneralCourseDao.class).clone();
        generalCourseDaoConfig.initIdentityScope(type);

        generalNodeDaoConfig = daoConfigMap.get(GeneralNodeDao.class).clone();
        generalNodeDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config is cloned and scoped, so each one starts with
        // its final identity scope.
        jsonCacheDataDao = new JsonCacheDataDao(jsonCacheDataDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        playRecordDao = new PlayRecordDao(playRecordDaoConfig, this);
        crashInfoDao = new CrashInfoDao(crashInfoDaoConfig, this);
        videoProcessDao = new VideoProcessDao(videoProcessDaoConfig, this);
        generalCourseDao = new GeneralCourseDao(generalCourseDaoConfig, this);
        generalNodeDao = new GeneralNodeDao(generalNodeDaoConfig, this);

        // Registration by entity class lets the inherited session methods that take an entity
        // object find the DAO for its type.
        registerDao(JsonCacheData.class, jsonCacheDataDao);
        registerDao(User.class, userDao);
        registerDao(PlayRecord.class, playRecordDao);
        registerDao(CrashInfo.class, crashInfoDao);
        registerDao(VideoProcess.class, videoProcessDao);
        registerDao(GeneralCourse.class, generalCourseDao);
        registerDao(GeneralNode.class, generalNodeDao);
    }
    
    /**
     * Returns the instance built in the constructor, so every call on this session yields the same
     * DAO.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public PlayRecordDao getPlayRecordDao() {
        return playRecordDao;
    }

    public CrashInfoDao getCrashInfoDao() {
        return crashInfoDao;
    }

    public VideoProcessDao getVideoProcessDao() {
        return videoProcessDao;
    }

    public GeneralCourseDao getGeneralCourseDao() {
        return generalCourseDao;
    }

    public GeneralNodeDao getGeneralNodeDao() {
        return generalNodeDao;
    }

}
