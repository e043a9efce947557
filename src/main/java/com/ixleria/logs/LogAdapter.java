/*
 * Rows of the log viewer's file list: a file's name, then its size and last change.
 */
package com.ixleria.logs;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Each row is built from one LogEntry, using the platform's two-line list item.
 */
public class LogAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is held as given; after changing it, the caller must call
     * notifyDataSetChanged for the rows to follow.
     */
    private final ArrayList<LogEntry> logEntries;

    public LogAdapter(Context context, ArrayList<LogEntry> logEntries) {
        this.context = context;
        this.logEntries = logEntries;
    }

    @Override
    public int getCount() {
        return logEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return logEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing one is inflated.
        if (convertView == null) {
            // attachToRoot is false because the list adds the row to itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        LogEntry logEntry = logEntries.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(logEntry.name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(Formatter.formatFileSize(context, logEntry.size) + "  "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(logEntry.lastModified)));
        return convertView;
    }
}
