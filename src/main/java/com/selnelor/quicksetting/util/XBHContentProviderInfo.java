/*
 * Shared names, match codes and URIs, so XBHContentProvider, XBHDBlite and Util agree on the
 * authority, tables, columns and schema version.
 */
package com.selnelor.quicksetting.util;

import android.net.Uri;

public class XBHContentProviderInfo {
    /**
     * Base of every URI below. Resolvers reach the provider only if this matches the authority it
     * is registered under.
     */
    public static final String AUTOHORITY = "com.ltvlauncher.util.XBHContentProvider";

    public static final String TNAME = "sourceinfo";
    public static final String DBNAME = "ltvlauncherdb";
    /**
     * Schema version passed to XBHDBlite. Raising it makes the helper run onUpgrade on an existing
     * database.
     */
    public static final int VERSION = 10;

    public static final String PROVIDER_TABLE = "tablename";
    public static final String PROVIDER_ID_COLUMN = "_id";
    public static final String PROVIDER_VALUE_COLUMN = "value";
    /**
     * Row ids appended to PROVIDER_CONTENT_URI to build the two home-page URIs below.
     */
    public static final String HOME_PAGE_SOURCE_INDEX_ID = "1";
    public static final String HOME_PAGE_BOOT_INDEX_ID = "2";
    public static final int PROVIDER_URI_TYPE_MULTIPLE = 7;
    public static final int PROVIDER_URI_TYPE_SINGLE = 8;

    /**
     * Codes the provider's UriMatcher returns for the source table. ITEM also serves as the fixed
     * _id that insert writes.
     */
    public static final int ITEM = 1;
    public static final int ITEM_ID = 2;

    public static final String TBLNAME = "backlightinfo";

    /**
     * Backlight codes: 3 is the whole table, and 4 to 7 are the column-named paths that update
     * handles alike.
     */
    public static final int BL_ITEM_ALL = 3;
    public static final int BL_ITEM_MODE = 4;
    public static final int BL_ITEM_CUS_VALUE = 5;
    public static final int BL_ITEM_WB_VALUE = 6;
    public static final int BL_ITEM_NAV_VALUE = 7;

    /**
     * Column names. The backlight URIs below end in these same strings.
     */
    public static final String SOURCEIDX = "sourceidx";
    public static final String BOOTSOURCE = "bootsource";
    public static final String MODE = "mode";
    public static final String CUS_VALUE = "cus_value";
    public static final String WB_VALUE = "wb_value";
    public static final String NAV_VALUE = "nav_value";

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AUTOHORITY + "/" + TNAME);

    public static final Uri PROVIDER_CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/"
            + PROVIDER_TABLE);

    public static final Uri HOME_PAGE_SOURCE_INDEX_URI = Uri.withAppendedPath(
            PROVIDER_CONTENT_URI, HOME_PAGE_SOURCE_INDEX_ID);

    public static final Uri HOME_PAGE_BOOT_INDEX_URI = Uri.withAppendedPath(
            PROVIDER_CONTENT_URI, HOME_PAGE_BOOT_INDEX_ID);


    /**
     * Whole-table URI that Util.getWhiteBoardValue queries. Each following URI appends one column
     * name after the backlight table name.
     */
    public static final Uri BL_ALL_URI = Uri.parse("content://"
            + AUTOHORITY + "/" + TBLNAME);
    public static final Uri BL_MODE_URI = Uri.parse("content://"
            + AUTOHORITY + "/" + TBLNAME + "/" + MODE);
    public static final Uri BL_CUS_VALUE_URI = Uri.parse("content://"
            + AUTOHORITY + "/" + TBLNAME + "/" + CUS_VALUE);
    public static final Uri BL_WB_VALUE_URI = Uri.parse("content://"
            + AUTOHORITY + "/" + TBLNAME + "/" + WB_VALUE);
    public static final Uri BL_NAV_VALUE_URI = Uri.parse("content://"
            + AUTOHORITY + "/" + TBLNAME + "/" + NAV_VALUE);
}
