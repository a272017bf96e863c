/*
 * Creates and opens the SQLite file behind the history list: onCreate builds main_db with an
 * autoincrement _id, content and reserved text, and an integer sort column, and every open turns
 * write-ahead logging off.
 */
package com.brisatec.tts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens brisatec_tts.db at schema version 1 and creates the main_db table that the history list
 * reads and reorders.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "brisatec_tts.db";
    private static final int DATABASE_VERSION = 1;

    MySQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("sinwohd", "db onCreate");
        db.execSQL("create table main_db (_id integer primary key autoincrement, content text, reserved text, sort integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("sinwhod", "db onUpgrade");
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs after the base onOpen on each connection, so the database uses a rollback journal
        // instead of a WAL file.
        db.disableWriteAheadLogging();
    }
}
