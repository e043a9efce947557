package com.mivitia.android.model;

import com.mivitia.android.APP;
import com.mivitia.android.BackgroundExecutor;
import com.mivitia.android.greendao.CrashInfoDao;
import com.mivitia.android.utils.Logger;
import com.mivitia.android.utils.NetworkUtils;

import java.util.List;

public class CrashInfo {
    private int crashType;
    private String errorType;
    private String errorMessage;
    private String errorStack;

    public CrashInfo(int crashType, String errorType, String errorMessage, String errorStack) {
        this.crashType = crashType;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
        this.errorStack = errorStack;
    }

    public CrashInfo() {
    }

    public int getCrashType() {
        return crashType;
    }

    public void setCrashType(int crashType) {
        this.crashType = crashType;
    }

    /**
     * 异常类型
     */
    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorStack() {
        return errorStack;
    }

    public void setErrorStack(String errorStack) {
        this.errorStack = errorStack;
    }

    public static void saveCrash(CrashInfo crashInfo) {
        APP.getDaoSession().getCrashInfoDao().d(crashInfo);
    }

    // Reads all stored crashes, then clears the table
    public static List<CrashInfo> getCrashInfos() {
        CrashInfoDao crashInfoDao = APP.getDaoSession().getCrashInfoDao();
        List<CrashInfo> crashInfoList = crashInfoDao.e().b();
        crashInfoDao.d();
        return crashInfoList;
    }

    public static void uploadCrash() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    return;
                }
                try {
                    List<CrashInfo> crashInfoList = getCrashInfos();
                    if (crashInfoList == null || crashInfoList.size() == 0) {
                        return;
                    }
                    for (CrashInfo crashInfo : crashInfoList) {
                        Logger.uploadCrashLog(crashInfo.getCrashType(), crashInfo.getErrorType(), crashInfo.getErrorMessage(), crashInfo.getErrorStack());
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
