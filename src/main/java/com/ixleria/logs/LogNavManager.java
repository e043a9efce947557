/*
 * The log viewer's tabs: Klog's log folder and the app's database folder, read from Klog's
 * settings each time, so the viewer follows the folder that Klog was initialised with.
 */
package com.ixleria.logs;

import android.content.Context;

import com.ixleria.logs.ui.NavBean;
import com.tencent.mars.xlog.Klog;
import com.tencent.mars.xlog.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogNavManager {

    private static class LogNavManagerHolder {
        private final static LogNavManager instance = new LogNavManager();
    }

    public static LogNavManager getInstance() {
        return LogNavManagerHolder.instance;
    }

    public List<NavBean> getNavList() {
        Context context = Klog.getInstance().getContext();
        List<NavBean> navList = new ArrayList<>();
        navList.add(new NavBean(context.getString(R.string.loglib_tab_log), Klog.getInstance().getLogDir()));
        navList.add(new NavBean(context.getString(R.string.loglib_tab_database), new File(context.getApplicationInfo().dataDir, "databases").getPath()));
        return navList;
    }
}
