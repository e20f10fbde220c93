/*
 * Opens an SQLite database file at a given path and looks up one column's value by matching
 * another column against a scanned string. The constructor opens the file at once. The context and
 * database handle are static, so each new instance closes the handle an earlier one opened, and
 * all instances query the most recently opened file. selectData first asks tabIsExist whether
 * sqlite_master lists the table, then walks the rows in query order and returns the first match,
 * or an empty string when nothing matches.
 */
package com.selnelor.quicksetting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public class MacDBOpt {
    private static  Context mContext = null;
    private static  SQLiteDatabase db = null;
    private String     DB_PATH = "";
    private static final String TAG = "BarCodeResultActivity";

    public MacDBOpt(Context con, String path) {
        mContext = con;
        DB_PATH = path;
        readDB();
    }

    private void readDB() {
        Log.d(TAG, "open : " + DB_PATH);
        // Closes the shared handle before reopening, since an earlier instance may still hold it
        // open.
        if(db != null){
            db.close();
        }
        File dbFile = new File(DB_PATH);
        if (!dbFile.exists()) {
            Log.d(TAG, "File is not exists");
        } else {
            db = mContext.openOrCreateDatabase(dbFile.getAbsolutePath(), Context.MODE_PRIVATE, null);
        }
    }

    public void close() {
        if(db != null){
            db.close();
        }
    }

    public String selectData(String tab, String sn_column_name, String mac_column_name, String scan_sn)
        throws Exception {

        String mac_addr = "";
        boolean isTabExist = tabIsExist(db,tab);
        if(!isTabExist) {

        } else if(db != null){
            Cursor c = null;
            try {
                c = db.rawQuery("SELECT * FROM " + tab, null);
                if (c.moveToFirst()) {
                    do {

                        String sn = c.getString(c.getColumnIndex(sn_column_name));
                        // Exact, case-sensitive match. With duplicate serials only the first row
                        // the query returns is used, and a null scan_sn throws here so the catch
                        // leaves mac_addr empty.
                        if(scan_sn.equals(sn)){
                            mac_addr = c.getString(c.getColumnIndex(mac_column_name));
                            break;
                        }
                    } while (c.moveToNext());
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            finally{
                if(c != null){
                    c.close();
                }
            }
        } else{
            Log.d(TAG, "db is null");
        }
        return mac_addr;
    }

    public  boolean tabIsExist(SQLiteDatabase mDb, String tabName) {
        boolean result = false;
        if (mDb == null || tabName == null){
            return result;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            cursor = mDb.rawQuery(sql, new String[] { tabName.trim() });
            if (cursor.moveToNext()) {
                // count(*) is how many tables sqlite_master lists under the trimmed name, and any
                // count above zero means present.
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }

        Log.d(TAG, "tabIsExist " + result);
        return result;
    }


}
