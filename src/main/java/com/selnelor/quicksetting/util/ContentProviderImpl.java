/*
 * Static helpers that read and write two tables of a content provider found under one authority:
 * sourceinfo holds the current and the boot input source, and backlightinfo holds a backlight mode
 * and three values. Source setters read the other column first and insert a row carrying both, so
 * one field changes while the other is carried over. Backlight setters update a single column
 * through a URI that names it. Every getter reads the first row of its query and returns -1 when
 * there is none; every setter then passes "sync" to Util.runSystemCmd.
 */
package com.selnelor.quicksetting.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentProviderImpl {

    public static final String AUTOHORITY = "com.ltvlauncher.util.XBHContentProvider";
    public static final String SOURCEIDX = "sourceidx";
    public static final String BOOTSOURCE = "bootsource";
    public static final String TNAME = "sourceinfo";
    public static final Uri CONTENT_URI = Uri.parse("content://"+AUTOHORITY+"/"+TNAME);

    public static final String TBLNAME = "backlightinfo";
    public static final String MODE = "mode";
    public static final String CUS_VALUE = "cus_value";
    public static final String WB_VALUE = "wb_value";
    public static final String NAV_VALUE = "nav_value";
    public static final Uri BL_ALL_URI = Uri.parse("content://"+AUTOHORITY+"/"+TBLNAME);
    /**
     * The column name is the last path segment; the getters read through BL_ALL_URI instead and
     * pick the column out of the row.
     */
    public static final Uri BL_MODE_URI = Uri.parse("content://"+AUTOHORITY+"/"+TBLNAME+"/"+MODE);
    public static final Uri BL_CUS_VALUE_URI = Uri.parse("content://"+AUTOHORITY+"/"+TBLNAME+"/"+CUS_VALUE);
    public static final Uri BL_WB_VALUE_URI = Uri.parse("content://"+AUTOHORITY+"/"+TBLNAME+"/"+WB_VALUE);
    public static final Uri BL_NAV_VALUE_URI = Uri.parse("content://"+AUTOHORITY+"/"+TBLNAME+"/"+NAV_VALUE);
    /**
     * Numeric codes 3 to 7, in the same order as the five backlight URIs above.
     */
    public static final int BL_ITEM_ALL = 3;
    public static final int BL_ITEM_MODE = 4;
    public static final int BL_ITEM_CUS_VALUE = 5;
    public static final int BL_ITEM_WB_VALUE = 6;
    public static final int BL_ITEM_NAV_VALUE = 7;

    public static void setCurSourceToContentProvider(Context context, int sourceIdx) {
        // Read before building the row, because the insert carries both columns and this keeps the
        // boot source. If the table is empty, -1 is stored as the boot source. Example: with a
        // stored boot source of 2, a call with 5 inserts sourceidx 5, bootsource 2.
        int bsrcidx = getCurBootSourceFromContentProvider(context);
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(SOURCEIDX, sourceIdx);
        values.put(BOOTSOURCE, bsrcidx);
        cr.insert(CONTENT_URI, values);
        // Runs only after the write has been handed to the provider.
        Util.runSystemCmd("sync");
    }

    public static int getCurSourceFromContentProvider(Context context) {
        int result;
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(CONTENT_URI, null, null, null, null);
        // An empty result means no source was ever saved, and -1 stands for that; the cursor is
        // closed on both branches.
        if (!cur.moveToFirst()) {
            cur.close();
            result = -1;
        } else {
            // Only the first row is read, whatever other rows the query returns.
            result = cur.getInt(cur.getColumnIndex(SOURCEIDX));
            cur.close();
        }
        
        return result;
    }

    public static void setCurSourceToBootSource(Context context, int bootSource) {
        // Mirror of setCurSourceToContentProvider: the current source is read and carried over
        // while the boot source changes, and an empty table stores -1 as the current source.
        int srcidx = getCurSourceFromContentProvider(context);
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(SOURCEIDX, srcidx);
        values.put(BOOTSOURCE, bootSource);
        cr.insert(CONTENT_URI, values);
        Util.runSystemCmd("sync");
    }

    public static int getCurBootSourceFromContentProvider(Context context) {
        int result;
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(CONTENT_URI, null, null, null, null);
        if (!cur.moveToFirst()) {
            cur.close();
            result = -1;
        } else {
            result = cur.getInt(cur.getColumnIndex(BOOTSOURCE));
            cur.close();
        }
        
        return result;
    }

    public static void setBacklightMode(Context context, int mode) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MODE, mode);
        // Selection and arguments are null, so which rows change is left to how the provider
        // handles the per-column URI.
        cr.update(BL_MODE_URI, values, null, null);
        Util.runSystemCmd("sync");
    }

    public static int getBacklightMode(Context context) {
        int result;
        ContentResolver cr = context.getContentResolver();
        // Queries the whole backlight table; getBacklightCusValue, getWhiteBoardValue and
        // getNavBarValue repeat this and differ only in the column they read.
        Cursor cur = cr.query(BL_ALL_URI, null, null, null, null);
        if (!cur.moveToFirst()) {
            cur.close();
            result = -1;
        } else {
            result = cur.getInt(cur.getColumnIndex(MODE));
            cur.close();
        }
        
        return result;
    }
    
    public static void setBacklightCusValue(Context context, int value) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CUS_VALUE, value);
        cr.update(BL_CUS_VALUE_URI, values, null, null);
        Util.runSystemCmd("sync");
    }

    public static int getBacklightCusValue(Context context) {
        int result;
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(BL_ALL_URI, null, null, null, null);
        if (!cur.moveToFirst()) {
            cur.close();
            result = -1;
        } else {
            result = cur.getInt(cur.getColumnIndex(CUS_VALUE));
            cur.close();
        }
        
        return result;
    }

    public static void setWhiteBoardValue(Context context, int value) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(WB_VALUE, value);
        cr.update(BL_WB_VALUE_URI, values, null, null);
        Util.runSystemCmd("sync");
    }

    public static int getWhiteBoardValue(Context context) {
        int result;
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(BL_ALL_URI, null, null, null, null);
        if (!cur.moveToFirst()) {
            cur.close();
            result = -1;
        } else {
            result = cur.getInt(cur.getColumnIndex(WB_VALUE));
            cur.close();
        }
        
        return result;
    }

    public static void setNavBarValue(Context context, int value) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(NAV_VALUE, value);
        cr.update(BL_NAV_VALUE_URI, values, null, null);
        Util.runSystemCmd("sync");
    }

    public static int getNavBarValue(Context context) {
        int result;
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(BL_ALL_URI, null, null, null, null);
        if (!cur.moveToFirst()) {
            cur.close();
            result = -1;
        } else {
            result = cur.getInt(cur.getColumnIndex(NAV_VALUE));
            cur.close();
        }
        
        return result;
    }
}
