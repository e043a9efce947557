/*
 * The device's media store, which Robolectric lacks: a table of pictures in SQLite, as on a
 * device. A picture inserted into the gallery gets a row (its id, the values given, _data, the
 * file that holds it under its relative_path or else the external Pictures folder, and that folder
 * as its bucket) that can be opened for writing, read back, updated and deleted. A query answers a
 * row by its address, or the whole store (MediaStore.Files or Images, as a gallery asks) with the
 * query's selection, order and limit; before it, each row gets the size of its file as the
 * device's scanner gives it once the file is written. It makes no thumbnails.
 */
package com.mivitia.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, media_type INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT, _size INTEGER, width INTEGER, height INTEGER, duration INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, relative_path TEXT, is_pending INTEGER)");
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        File folder = new File(Environment.getExternalStorageDirectory(), relativePath != null ? relativePath : Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        row.put(MediaStore.MediaColumns.BUCKET_ID, folder.getPath().toLowerCase(Locale.ROOT).hashCode());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder.getName());
        long id = db.insert("files", null, row);
        row.clear();
        row.put(MediaStore.MediaColumns.DATA, new File(folder, id + ".jpg").getPath());
        db.update("files", row, "_id=?", new String[] {String.valueOf(id)});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        Bundle args = queryArgs != null ? queryArgs : Bundle.EMPTY;
        return select(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return select(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    private synchronized Cursor select(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
                                       String limit) {
        if (uri.getPathSegments().contains("thumbnails")) {
            return new MatrixCursor(projection); // none made yet: the reader decodes the picture itself
        }
        try (Cursor rows = db.query("files", new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                null, null, null, null, null)) {
            while (rows.moveToNext()) {
                ContentValues scanned = new ContentValues();
                scanned.put(MediaStore.MediaColumns.SIZE, new File(rows.getString(1)).length());
                db.update("files", scanned, "_id=?", new String[] {rows.getString(0)});
            }
        }
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()});
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder, limit);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, "_id=?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor row = query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!row.moveToFirst()) {
                return 0;
            }
            new File(row.getString(0)).delete();
        }
        return db.delete("files", "_id=?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
