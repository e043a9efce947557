/*
 * Lists the files of the directory named by the LOG_KEY argument, newest first, and shares a
 * tapped file through the system chooser. loadFiles refills the logEntries list in place and
 * reuses a single LogAdapter, so the list view and the click positions index the same list. It
 * runs when the view is created and again on every resume. Files whose path contains databases are
 * first copied byte by byte by CopyFileTask, under a progress dialog, to an ixleria folder on
 * external storage, and the copy is what gets shared. All other files are shared directly by file
 * URI.
 */
package com.ixleria.logs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@NBSInstrumented
public class LogFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The argument key under which LogActivity passes the directory path.
     */
    public static final String LOG_KEY = "key";
    ArrayList<LogEntry> logEntries = new ArrayList<>();
    LogAdapter adapter;
    ListView listView;
    View rootView;
    private String filePath = "";
    /**
     * Holds the most recent copy task, so a new tap can cancel one that is still running.
     */
    private CopyFileTask copyFileTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(LOG_KEY)) {
            filePath = bundle.getString(LOG_KEY);
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.ixleria.logs.LogFragment", container);
        // The inflated root is kept across view recreations, so returning to this page reuses the
        // same view tree and its ListView.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.loglib_fragment, null);
        }

        listView = rootView.findViewById(R.id.listview);
        loadFiles(filePath);

        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.ixleria.logs.LogFragment");
        return rootView;
    }

    /**
     * 同步刷新
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.ixleria.logs.LogFragment");
        super.onResume();
        // Rescans on every resume, so files written while another screen was shown appear. On
        // first display this repeats the scan made in onCreateView.
        loadFiles(filePath);
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.logs.LogFragment");
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        VdsAgent.onItemClick(this, adapterView, view, position, id);

        // The position indexes logEntries directly, which holds because the adapter was built over
        // this same list object.
        LogEntry logEntry = logEntries.get(position);
        // The test matches a substring of the full path, so any path containing databases, in a
        // directory name or in the file name, takes the copy route.
        if (logEntry.path.contains("databases")) {// 是否是数据库文件
            if (copyFileTask != null) {
                // Cancelling with true interrupts a copy in progress. The old task's onPostExecute
                // then does not run, so it shares nothing.
                copyFileTask.cancel(true);
            }
            copyFileTask = new CopyFileTask();
            // The entry is wrapped in a LogEntry array because the raw AsyncTask takes Object
            // varargs, and doInBackground casts the array back to LogEntry[].
            copyFileTask.execute(new LogEntry[]{logEntry});
        } else {
            File file = new File(logEntry.path);
            shareFile(getContext(), file);
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    /***
     * 分享文件
     *
     * @param context
     * @param file    Dir
     */
    public void shareFile(Context context, File file) {
        // A null or missing file shows a short toast instead of opening the chooser.
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            String title = getMimeType(file.getAbsolutePath());
            intent.setType(title);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, "分享文件");
            context.startActivity(chooser);
        } else {
            Toast toast = Toast.makeText(getContext(), "分享文件不存在", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }


    /**
     * 通过文件获取一个匹配的mime型
     *
     * @param filePath Dir
     * @return mime type like "video/*"
     */
    private String getMimeType(String filePath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String mime = "*/*";// 若无此类型，选择所有类型。
        if (filePath == null) {
            return mime;
        }
        try {
            mmr.setDataSource(filePath);
            mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } catch (IllegalStateException e) {
            return "*/*";
        } catch (IllegalArgumentException e) {
            return "*/*";
        } catch (RuntimeException e) {
            return "*/*";
        }
        return mime;
    }

    /**
     * A raw AsyncTask: doInBackground runs copyFile off the main thread, then onPostExecute shares
     * the copy and closes the dialog on the main thread.
     */
    class CopyFileTask extends AsyncTask {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once per task, and only when the fragment still has a context.
            if (progressDialog == null && getContext() != null) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("提示");
                progressDialog.setMessage("数据复制中，请稍等！");
                // Dismissing the dialog cancels this task. If the user closes it mid-copy,
                // onPostExecute is skipped and the copy is not shared.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        CopyFileTask.this.cancel(true);
                    }
                });
            }
            progressDialog.show();
            VdsAgent.showDialog(progressDialog);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return copyFile((LogEntry[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            openCopiedFile((LogEntry) o);

        }

        /**
         * Copies param[0] into the ixleria folder at the root of external storage and keeps the
         * file name, so a later copy with the same name overwrites the earlier one. Each read and
         * write moves a single byte. Open and read errors are only printed and the target entry is
         * still returned, so shareFile then gets a partial file or shows its not-found toast.
         */
        protected LogEntry copyFile(LogEntry... param) {
            int x = 0;
            String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(sdCardPath + File.separator + "ixleria" + File.separator);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            LogEntry sourceEntry = param[0];
            LogEntry targetEntry = new LogEntry();
            targetEntry.name = sourceEntry.name;
            targetEntry.size = sourceEntry.size;
            // Example: a source named app.db becomes <external storage>/ixleria/app.db. File's
            // path form drops the trailing separator, so exactly one separator is inserted.
            targetEntry.path = dir + File.separator + sourceEntry.name;
            // try-with-resources closes both streams, the output stream first, even when a read or
            // write fails.
            try (FileInputStream fi = new FileInputStream(sourceEntry.path);
                 FileOutputStream fo = new FileOutputStream(targetEntry.path)) {
                while ((x = fi.read()) != -1) {
                    fo.write(x);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return targetEntry;
        }

        protected void openCopiedFile(LogEntry copiedEntry) {
            super.onPostExecute(copiedEntry);
            shareFile(getContext(), new File(copiedEntry.path));
            // Dismissing here fires the listener set in onPreExecute, and its cancel call on an
            // already finished task has no effect.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Clears and refills logEntries in place because the LogAdapter was constructed with this same
     * list object. When the directory is missing or unreadable, listFiles returns null and the
     * list stays empty.
     */
    private void loadFiles(String dir) {
        File directory = new File(dir);
        File[] files = directory.listFiles();
        String path = directory.getAbsolutePath();
        logEntries.clear();
        if (files != null && files.length > 0) {
            for (int i = 0, len = files.length; i < len; i++) {
                LogEntry logEntry = new LogEntry();
                logEntry.name = files[i].getName();
                // Only .mmap2 files are skipped; every other file or subdirectory becomes an
                // entry.
                if (!logEntry.name.endsWith(".mmap2")) {
                    logEntry.path = files[i].getAbsolutePath();
                    logEntry.size = files[i].length();
                    logEntry.lastModified = files[i].lastModified();
                    logEntries.add(logEntry);
                }
            }
            FileTimeComparator fileTimeComparator = new FileTimeComparator();
            Collections.sort(logEntries, fileTimeComparator);
        }
        // The adapter and click listener are set up only on the first call. Later calls just
        // notify, so the view redraws from the refilled list.
        if (adapter == null) {
            adapter = new LogAdapter(getContext(), logEntries);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    static class FileTimeComparator implements Comparator {


        @Override
        public int compare(Object o1, Object o2) {
            return compareByDate((LogEntry) o1, (LogEntry) o2);
        }

        /**
         * Sorts by lastModified, newest first. Example: times 2000 and 1000 give ret = 1000 > 0,
         * so the method returns -1 and the 2000 entry comes first. Only the sign of the long
         * difference is returned, so nothing is narrowed to int.
         */
        public int compareByDate(LogEntry f1, LogEntry f2) {
            long ret = f1.lastModified - f2.lastModified;
            if (ret > 0) {
                return -1;
            } else if (ret == 0) {
                return 0;
            } else {
                return 1;
            }
        }

    }

    /**
     * onPause and onStart only add NBS session hooks around the base calls.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.ixleria.logs.LogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.ixleria.logs.LogFragment");
    }
}
