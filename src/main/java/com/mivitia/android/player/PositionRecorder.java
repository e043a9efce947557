/*
 * Persists playback state through greenDAO: PlayRecord rows hold the last position per user,
 * product, course and node, and VideoProcess rows hold watch progress with a log of played
 * segments. saveVideoProcess writes the PlayRecord first, then merges the incoming process with
 * its stored row through mergeStoredProcess and deletes that row before handing the merged one to
 * the DAO. getSavedPosition reads positions back, and loadUnfinishedProcesses lists a user's
 * video progress not yet uploaded through a query cached on first use.
 */
package com.mivitia.android.player;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.mivitia.android.APP;
import com.mivitia.android.greendao.PlayRecordDao;
import com.mivitia.android.greendao.VideoProcessDao;
import com.mivitia.android.model.CourseNodeTypeEnum;
import com.mivitia.android.model.PlayRecord;
import com.mivitia.android.player.model.VideoProcess;
import com.mivitia.android.utils.Logger;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
public class PositionRecorder {
    private static final String TAG = "c";
    private VideoProcessDao videoProcessDao;
    private PlayRecordDao playRecordDao;
    /**
     * Built by loadUnfinishedProcesses on its first call and reused afterwards.
     */
    private Query<VideoProcess> processQuery;
    private String userId;

    public PositionRecorder() {
        videoProcessDao = APP.getDaoSession().getVideoProcessDao();
        playRecordDao = APP.getDaoSession().getPlayRecordDao();
    }

    public PositionRecorder(String userId) {
        // The userId given here is read only by loadUnfinishedProcesses; the no-argument
        // constructor leaves it null.
        this.userId = userId;
        videoProcessDao = APP.getDaoSession().getVideoProcessDao();
        playRecordDao = APP.getDaoSession().getPlayRecordDao();
    }

    public void saveVideoProcess(VideoProcess process) {
        // The PlayRecord is written first and on its own; its failures are caught inside
        // savePlayRecord, so saving progress still goes on.
        savePlayRecord(process);
        Logger.verbose("INSERT_PROCESS", "开始保存进度");
        Logger.verbose("INSERT_PROCESS", "保存进度完成:" + VideoProcess.toString(process));
        try {
            process = mergeStoredProcess(process);
            // Only VIDEO-type processes reach the VideoProcess table; other types end with the
            // PlayRecord.
            if (process.getVideoType() == CourseNodeTypeEnum.VIDEO.value) {
                VideoProcess temp = mergeStoredProcess(process);
                if (temp != null) {
                    temp.setStartTime(process.getStartTime());
                    temp.setPlayEndTime(process.getPlayEndTime());
                    temp.setPlayStartTime(process.getPlayStartTime());
                    temp.setTime(process.getTime());
                    temp.setEndTime(process.getEndTime());
                    temp.setSep(process.getSep());
                    temp.setIsFinished(process.getIsFinished());
                    temp.setCompletionProgress(process.getCompletionProgress());
                    // Durations is a log of start=end| segments: after an upload it restarts with
                    // just this segment and the upload flag is cleared, otherwise the segment is
                    // appended, e.g. 0=30| with start 30 and end 75 becomes 0=30|30=75|.
                    if (temp.getIsUpload()) {
                        temp.setIsUpload(false);
                        temp.setDurations(process.getStartTime() + "=" + process.getEndTime() + "|");
                    } else {
                        if (TextUtils.isEmpty(temp.getDurations())) {
                            temp.setDurations(process.getStartTime() + "=" + process.getEndTime() + "|");
                        } else {
                            temp.setDurations(temp.getDurations() + process.getStartTime() + "=" + process.getEndTime() + "|");
                        }
                    }

                    // The delete matches only four keys and leaves VideoId out, so every stored
                    // row for this user, product, course and node is cleared before temp is passed
                    // to videoProcessDao.d.
                    String drop = "delete from " + videoProcessDao.getTablename() + " where USER_ID=?  and PRODUCT_ID=?  and COURSE_ID=?  and NODE_ID=?";
                    Object[] dropArgs = new Object[]{process.getUserId(), process.getProductId(), process.getCourseId(), process.getNodeId()};
                    Database db = videoProcessDao.getDatabase();
                    // A plain SQLiteDatabase goes through the NBS instrumentation.
                    if (!((Object) db instanceof SQLiteDatabase)) {
                        db.execSQL(drop, dropArgs);
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, drop, dropArgs);
                    }
                    videoProcessDao.insert(temp);
                } else {
                    if (TextUtils.isEmpty(process.getDurations())) {
                        process.setDurations(process.getStartTime() + "=" + process.getEndTime() + "|");
                    } else {
                        process.setDurations(process.getDurations() + process.getStartTime() + "=" + process.getEndTime() + "|");
                    }
                    videoProcessDao.insert(process);
                }
            }
        } catch (Exception e) {
            // Any failure, including one in the merge lookup, is logged with the process contents
            // and not rethrown.
            e.printStackTrace();
            Logger.error(TAG, e.getMessage() + " " + VideoProcess.toString(process));
        }
    }

    /**
     * Changes and returns the given process itself: with no stored row it comes back untouched;
     * otherwise it takes the first stored row's durations and upload flag, the higher completion
     * progress compared as floats (stored 0.8 against current 0.5 keeps 0.8, current 0.9 stays),
     * and the stored start and end times where its own are 0.
     */
    public VideoProcess mergeStoredProcess(VideoProcess process) {
        List<VideoProcess> processList;
        // Built per call so the query matches this process's keys.
        QueryBuilder<VideoProcess> builder = videoProcessDao.queryBuilder();
        builder.where(VideoProcessDao.Properties.UserId.eq(process.getUserId()),
                VideoProcessDao.Properties.ProductId.eq(process.getProductId()),
                VideoProcessDao.Properties.CourseId.eq(process.getCourseId()),
                VideoProcessDao.Properties.NodeId.eq(process.getNodeId()),
                VideoProcessDao.Properties.VideoId.eq(process.getVideoId()));
        // forCurrentThread is used because greenDAO query instances are bound to the thread that
        // built them.
        processList = builder.build().forCurrentThread().list();
        if (processList == null || processList.size() == 0) return process;
        VideoProcess stored = processList.get(0);
        float storedProgress = Float.valueOf(stored.getCompletionProgress());
        float currentProgress = Float.valueOf(process.getCompletionProgress());
        process.setDurations(stored.getDurations());
        process.setIsUpload(stored.getIsUpload());
        if (currentProgress < storedProgress) {
            process.setCompletionProgress(stored.getCompletionProgress());
        }
        if (process.getStartTime() == 0) process.setStartTime(stored.getStartTime());
        if (process.getEndTime() == 0) process.setEndTime(stored.getEndTime());
        return process;
    }

    public void saveProcessList(List<VideoProcess> processList) {
        videoProcessDao.updateInTx(processList);
    }

    public List<VideoProcess> loadUnfinishedProcesses() {
        // Built once, with the constructor's userId, on conditions for that user, not yet uploaded
        // and VIDEO type; later calls reuse it.
        if (processQuery == null) {
            QueryBuilder<VideoProcess> queryBuilder = videoProcessDao.queryBuilder();
            queryBuilder.where(VideoProcessDao.Properties.UserId.eq(userId),
                    VideoProcessDao.Properties.IsUpload.eq(false),
                    VideoProcessDao.Properties.VideoType.eq(CourseNodeTypeEnum.VIDEO.value));
            processQuery = queryBuilder.build();
        }
        // forCurrentThread lets the cached query run on whichever thread calls this.
        return processQuery.forCurrentThread().list();
    }

    public void savePlayRecord(VideoProcess process) {
        PlayRecord record = null;
        try {
            record = new PlayRecord(process.getUserId(), process.getProductId(), process.getCourseId(), process.getNodeId(), process.getCurrentPosition());
            // Existing rows for the same four keys are deleted before the new record is passed to
            // playRecordDao.d.
            String drop = "delete from " + playRecordDao.getTablename() + " where USER_ID=?  and PRODUCT_ID=?  and COURSE_ID=?  and NODE_ID=?";
            Object[] args = new Object[]{record.getUserId(), record.getProductId(), record.getCourseId(), record.getNodeId()};
            Database db = playRecordDao.getDatabase();
            if (!((Object) db instanceof SQLiteDatabase)) {
                db.execSQL(drop, args);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, drop, args);
            }
            playRecordDao.insert(record);
        } catch (Exception e) {
            // record is still null if building it failed; the error, the record and the process
            // are logged, and nothing is rethrown.
            Logger.debug("InsertRecord:error", e.getMessage());
            Logger.debug("InsertRecord:error", PlayRecord.toString(record));
            Logger.debug("InsertRecord:error", VideoProcess.toString(process));
        }
    }

    public int getSavedPosition(String userId, long productId, long courseId, long nodeId) {
        QueryBuilder<PlayRecord> queryBuilder = playRecordDao.queryBuilder();
        // A null or empty user id is replaced so the UserId condition is never built on null.
        if (TextUtils.isEmpty(userId)) userId = "";
        queryBuilder.where(PlayRecordDao.Properties.UserId.eq(userId),
                PlayRecordDao.Properties.ProductId.eq(productId),
                PlayRecordDao.Properties.CourseId.eq(courseId),
                PlayRecordDao.Properties.NodeId.eq(nodeId));
        Query<PlayRecord> query = queryBuilder.build().forCurrentThread();
        List<PlayRecord> result = null;
        if (query != null) {
            result = query.list();
        }
        // Returns the first matching record's position, or 0 when no record matches or the query
        // is null.
        if (result != null && result.size() > 0) return result.get(0).getCurrentPosition();
        return 0;
    }
}
