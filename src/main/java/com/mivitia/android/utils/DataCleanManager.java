/*
 * Wipes the app's stored data after a failed database upgrade: every preferences file is
 * cleared, and the internal and external caches and the internal files folder are emptied. The
 * databases are left alone, since the caller has just rebuilt them at the current schema.
 */
package com.mivitia.android.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    public static void cleanApplicationData(Context context) {
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] prefs = prefsDir.list();
        if (prefs != null) {
            for (String name : prefs) {
                if (name.endsWith(".xml")) {
                    // Cleared through the API, so preferences already loaded in memory are
                    // emptied too.
                    context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
                            .edit().clear().commit();
                }
            }
        }
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        deleteContents(context.getFilesDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
