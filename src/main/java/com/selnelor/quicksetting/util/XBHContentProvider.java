/*
 * Content provider over the two tables XBHDBlite creates: a source table holding current and boot
 * source indexes, and a backlight table holding mode, custom, white-board and navigation values. A
 * static UriMatcher turns each URI into a match code from XBHContentProviderInfo. query reads a
 * whole table or one source row by id, insert replaces source row 1, and update writes backlight
 * row 1 for any of the backlight column URIs. onCreate publishes this instance for getInstance and
 * builds the helper, and each call opens the database through it.
 */
package com.selnelor.quicksetting.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class XBHContentProvider extends ContentProvider {

    private static final String TAG = "XBHContentProvider";
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private XBHDBlite dblite;
    private SQLiteDatabase db;

    /**
     * Set by onCreate, so getInstance returns null until the system has created the provider.
     */
    public static XBHContentProvider cp;

    public static XBHContentProvider getInstance() {
        if (cp != null)
            return cp;
        return null;
    }

    static {
        // The bare source table matches ITEM and a numeric suffix matches ITEM_ID. Each backlight
        // URI ends in a column name, but update treats all four alike, so the column written comes
        // from the ContentValues, not from the path.
        sMatcher.addURI(XBHContentProviderInfo.AUTOHORITY, XBHContentProviderInfo.TNAME,
                XBHContentProviderInfo.ITEM);

        sMatcher.addURI(XBHContentProviderInfo.AUTOHORITY, XBHContentProviderInfo.TNAME + "/#",
                XBHContentProviderInfo.ITEM_ID);

        sMatcher.addURI(XBHContentProviderInfo.AUTOHORITY, XBHContentProviderInfo.TBLNAME,
                XBHContentProviderInfo.BL_ITEM_ALL);

        sMatcher.addURI(XBHContentProviderInfo.AUTOHORITY, XBHContentProviderInfo.TBLNAME + "/" +
                XBHContentProviderInfo.MODE, XBHContentProviderInfo.BL_ITEM_MODE);

        sMatcher.addURI(XBHContentProviderInfo.AUTOHORITY, XBHContentProviderInfo.TBLNAME + "/" +
                XBHContentProviderInfo.CUS_VALUE, XBHContentProviderInfo.BL_ITEM_CUS_VALUE);

        sMatcher.addURI(XBHContentProviderInfo.AUTOHORITY, XBHContentProviderInfo.TBLNAME + "/" +
                XBHContentProviderInfo.WB_VALUE, XBHContentProviderInfo.BL_ITEM_WB_VALUE);

        sMatcher.addURI(XBHContentProviderInfo.AUTOHORITY, XBHContentProviderInfo.TBLNAME + "/" +
                XBHContentProviderInfo.NAV_VALUE, XBHContentProviderInfo.BL_ITEM_NAV_VALUE);

    }

    /**
     * Deletion is not supported: nothing is removed and 0 rows are reported.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Only the source table URI is accepted; any other URI throws. Both values are read as strings
     * and default to "-1" when absent. REPLACE with id ITEM, which is 1, overwrites the seeded row
     * instead of adding one, filling _id, sourceidx and bootsource in table order. The URI is
     * returned unchanged, not a row URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db = dblite.getWritableDatabase();

        if (sMatcher.match(uri) == XBHContentProviderInfo.ITEM) {
            String sourIdx = values.getAsString("sourceidx");
            String bootSourIdx = values.getAsString("bootsource");
            if (sourIdx == null)
                sourIdx = "-1";
            if (bootSourIdx == null)
                bootSourIdx = "-1";
            db.beginTransaction();
            try {
                db.execSQL("REPLACE INTO " + XBHContentProviderInfo.TNAME
                        + " VALUES(?, ?, ?)",
                        new Object[] {
                                XBHContentProviderInfo.ITEM, sourIdx, bootSourIdx
                        });
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return uri;
        } else {
            throw new IllegalArgumentException("Unknown URI" + uri);
        }

    }

    @Override
    public boolean onCreate() {
        this.cp = this;
        dblite = new XBHDBlite(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = null;
        db = dblite.getWritableDatabase();
        Log.d("-------", String.valueOf(sMatcher.match(uri)));
        switch (sMatcher.match(uri)) {
            // The whole-table cases ignore projection, selection and sort order.
            case XBHContentProviderInfo.ITEM:
                c = db.rawQuery("SELECT * FROM " + XBHContentProviderInfo.TNAME, null);
                break;
            case XBHContentProviderInfo.ITEM_ID:
                // Segment 1 is the id after the table name; example: sourceinfo/2 gives "2". Any
                // caller selection is ANDed with that id test.
                String id = uri.getPathSegments().get(1);
                c = db.query(XBHContentProviderInfo.TNAME, projection,
                        XBHContentProviderInfo.PROVIDER_ID_COLUMN
                                + "=" + id
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs,
                        null, null, sortOrder);
                break;
            case XBHContentProviderInfo.BL_ITEM_ALL:
                c = db.rawQuery("SELECT * FROM " + XBHContentProviderInfo.TBLNAME, null);
                break;
            default:
                Log.d("!!!!!!", "Unknown URI" + uri);
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        // The cursor is returned open, and the caller must close it.
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        db = dblite.getWritableDatabase();
        int count = 0;
        switch (sMatcher.match(uri)) {
            case XBHContentProviderInfo.BL_ITEM_MODE:
            case XBHContentProviderInfo.BL_ITEM_CUS_VALUE:
            case XBHContentProviderInfo.BL_ITEM_WB_VALUE:
            case XBHContentProviderInfo.BL_ITEM_NAV_VALUE:
                db.beginTransaction();
                try {
                    count = db.update(XBHContentProviderInfo.TBLNAME, values, "_id = ?", new String[] { "1" });
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
        }
        return count;
    }

}
