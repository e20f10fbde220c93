/*
 * SQLite helper for the database holding both provider tables, with its name and version taken
 * from XBHContentProviderInfo. Creation and every upgrade step run the same idempotent table
 * builder. It creates both tables if missing and seeds row 1 of each, which is the row the
 * provider's insert and update target.
 */
package com.selnelor.quicksetting.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XBHDBlite extends SQLiteOpenHelper {

    XBHDBlite(Context context) {
        super(context, XBHContentProviderInfo.DBNAME, null, XBHContentProviderInfo.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database goes through the upgrade path from version 0, so creation and upgrade
        // share one code path.
        onUpgrade(db, 0, XBHContentProviderInfo.VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs every step from oldVersion to newVersion inclusive. Example: creation at version 10
        // runs 11 steps. Each step repeats createTable, whose statements skip existing tables and
        // rows, so no existing data or column is changed.
        for (int i = oldVersion; i <= newVersion; i++) {
            upgradeTo(db, i);
        }
    }

    /**
     * The version argument is not consulted; every step does the same work.
     */
    private void upgradeTo(SQLiteDatabase db, int version) {
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                XBHContentProviderInfo.TNAME + "(" +
                XBHContentProviderInfo.PROVIDER_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                XBHContentProviderInfo.SOURCEIDX + " Integer," +
                XBHContentProviderInfo.BOOTSOURCE + " Integer" +
                ");");

        // Seeds source row 1 with both indexes 0. INSERT OR IGNORE keeps an existing row 1, so
        // stored values survive upgrades.
        db.execSQL("INSERT OR IGNORE into " +
                XBHContentProviderInfo.TNAME + "(" +
                XBHContentProviderInfo.PROVIDER_ID_COLUMN + "," +
                XBHContentProviderInfo.SOURCEIDX + "," +
                XBHContentProviderInfo.BOOTSOURCE + ")" +
                " values (" +
                "1,0,0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                XBHContentProviderInfo.TBLNAME + "(" +
                XBHContentProviderInfo.PROVIDER_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                XBHContentProviderInfo.MODE + " Integer," +
                XBHContentProviderInfo.CUS_VALUE + " Integer," +
                XBHContentProviderInfo.WB_VALUE + " Integer," +
                XBHContentProviderInfo.NAV_VALUE + " Integer" +
                ");");

        // Seeds backlight row 1 in column order with mode 0, cus_value 100, wb_value 4 and
        // nav_value 0, keeping any existing row 1. Util.getWhiteBoardValue reads wb_value from
        // this row.
        db.execSQL("INSERT OR IGNORE into " +
                XBHContentProviderInfo.TBLNAME + "(" +
                XBHContentProviderInfo.PROVIDER_ID_COLUMN + "," +
                XBHContentProviderInfo.MODE + "," +
                XBHContentProviderInfo.CUS_VALUE + "," +
                XBHContentProviderInfo.WB_VALUE + "," +
                XBHContentProviderInfo.NAV_VALUE + ")" +
                " values (" +
                "1,0,100,4,0)");
    }
}
