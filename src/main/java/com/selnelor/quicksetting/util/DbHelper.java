/*
 * Opens or creates the SQLite file xxxDatabase.db at the version the caller passes, and creates a
 * user table the first time.
 */
package com.selnelor.quicksetting.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 * 
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "xxxDatabase.db";

    /**
     * id is an integer primary key; name and number are declared varchar(64), a length SQLite does
     * not enforce.
     */
    private static final String SQL_CREATE_MAIN = "create table user(" + "id integer primary key,"
            + "name varchar(64)," + "number varchar(64))";

    public DbHelper(Context context, int version) {
        super(context, DBNAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_MAIN);
    }

    /**
     * Empty, so raising the version only updates the stored version number and leaves the table as
     * it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
