// Stand-in for Android's MediaStore audio collection (authority "media"), a part of the host that
// Robolectric lacks. The start and the tests register it with Robolectric.setupContentProvider.
// It keeps its rows in an SQLite table, and each row's file at
// <external storage>/<relative_path><display name>: a new display name renames the file, and a
// deleted row takes its file with it.
package com.brisatec.tts.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table audio (_id integer primary key autoincrement, _display_name text, mime_type text,"
                + " relative_path text, _data text, is_pending integer default 0)");
        return true;
    }

    /** The selection, narrowed to one row when the Uri ends in its id. */
    private static String where(Uri uri, String selection) {
        if (!TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? and (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            args.add(uri.getLastPathSegment());
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    private Cursor rows(Uri uri, String selection, String[] selectionArgs) {
        return db.query("audio", new String[]{"_id", "_data"}, where(uri, selection), whereArgs(uri, selectionArgs), null, null, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Ignores is_pending and which collection the Uri names, since all rows share one table,
        // whereas Android's MediaStore keeps collections apart and leaves pending items out of
        // default queries.
        return db.query("audio", projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(Environment.getExternalStorageDirectory(),
                row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            file.getParentFile().mkdirs();
            // A file that already has this name is reused without error, whereas Android's
            // MediaStore gives the new item a unique name.
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        return ContentUris.withAppendedId(uri, db.insert("audio", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null) {
            return db.update("audio", values, where(uri, selection), whereArgs(uri, selectionArgs));
        }
        int count = 0;
        try (Cursor rows = rows(uri, selection, selectionArgs)) {
            while (rows.moveToNext()) {
                File from = new File(rows.getString(1));
                File to = new File(from.getParentFile(), name);
                if (from.renameTo(to)) {
                    ContentValues row = new ContentValues(values);
                    row.put(MediaStore.MediaColumns.DATA, to.getPath());
                    count += db.update("audio", row, "_id = ?", new String[]{rows.getString(0)});
                }
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor rows = rows(uri, selection, selectionArgs)) {
            while (rows.moveToNext()) {
                new File(rows.getString(1)).delete();
            }
        }
        return db.delete("audio", where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor rows = rows(uri, null, null)) {
            if (!rows.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(rows.getString(1)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every Uri in this stub, unlike Android's MediaStore, which reports a MIME
        // type for its collections and items.
        return null;
    }
}
