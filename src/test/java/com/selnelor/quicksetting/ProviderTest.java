/*
 * Reaches both content providers through the application's ContentResolver, as another app would,
 * and checks the launch activity and SettingApplication's clock setting. rows() flattens any query
 * into one line per row, so each check compares a whole table with one string. The XBH test also
 * lowers the stored database version and creates the provider again, showing that its upgrade
 * keeps the existing values.
 */
package com.selnelor.quicksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.ViewGroup;

import com.selnelor.android.tvapi.vo.CusRtcTime;
import com.selnelor.android.tvapi.impl.CusExImpl;
import com.selnelor.quicksetting.util.ContentProviderImpl;
import com.selnelor.quicksetting.util.XBHContentProvider;
import com.selnelor.quicksetting.util.XBHContentProviderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemProperties;

/** The two providers as other apps reach them, and the app's own start (MainActivity, SettingApplication). */
@RunWith(AppRunner.class)
public class ProviderTest {
    private static final String XBH = "content://com.ltvlauncher.util.XBHContentProvider/";
    private static final String MY = "content://com.selnelor.quicksetting.util.Myprovider/";
    /**
     * Robolectric builds a fresh application per test, so both providers start from their default
     * rows.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ContentResolver mCr = mApp.getContentResolver();

    /**
     * Takes alternating column names and values and stores every value in its string form, so 101
     * becomes "101"; an odd count would index past the end.
     */
    private static ContentValues values(Object... nv) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < nv.length; i += 2) {
            cv.put((String) nv[i], String.valueOf(nv[i + 1]));
        }
        return cv;
    }

    /** The rows as "col=value ..." lines. */
    private String rows(String uri) {
        // A null projection returns every column, in the provider's own order.
        Cursor c = mCr.query(Uri.parse(uri), null, null, null, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Columns within a row are separated by spaces and each row ends with a newline,
                // so an empty result gives the empty string.
                sb.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(i + 1 < c.getColumnCount() ? " " : "\n");
            }
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void xbhProviderServesSourceAndBacklightValues() throws Exception {
        // A new database holds one source row and one backlight row with default values.
        assertEquals("_id=1 sourceidx=0 bootsource=0\n", rows(XBH + "sourceinfo"));
        assertEquals("_id=1 mode=0 cus_value=100 wb_value=4 nav_value=0\n", rows(XBH + "backlightinfo"));
        // Insert on the table URI returns that same URI rather than a row URI, and overwrites row
        // 1 instead of adding a row.
        assertEquals(Uri.parse(XBH + "sourceinfo"), mCr.insert(Uri.parse(XBH + "sourceinfo"),
                values("sourceidx", 9, "bootsource", 3)));
        ContentProviderImpl.setCurSourceToContentProvider(mApp, 14); // keeps the boot source
        // The row URI with id 1 returns the same single row.
        assertEquals("_id=1 sourceidx=14 bootsource=3\n", rows(XBH + "sourceinfo/1"));
        ContentProviderImpl.setBacklightCusValue(mApp, 70);
        // Lowering the stored version by one makes the next provider creation run its upgrade,
        // which must keep both rows' values.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mApp.getDatabasePath(XBHContentProviderInfo.DBNAME).getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        db.setVersion(XBHContentProviderInfo.VERSION - 1);
        db.close();
        Robolectric.setupContentProvider(XBHContentProvider.class, XBHContentProviderInfo.AUTOHORITY); // upgrades
        assertEquals("_id=1 sourceidx=14 bootsource=3\n", rows(XBH + "sourceinfo"));
        assertEquals("_id=1 mode=0 cus_value=70 wb_value=4 nav_value=0\n", rows(XBH + "backlightinfo"));
        // An unknown path fails on query and backlightinfo fails on insert; both throw with
        // "Unknown URI" directly followed by the full URI.
        for (String bad : new String[] {"query:nothing", "insert:backlightinfo"}) {
            try {
                Uri u = Uri.parse(XBH + bad.substring(bad.indexOf(':') + 1));
                if (bad.startsWith("query")) {
                    mCr.query(u, null, null, null, null);
                } else {
                    mCr.insert(u, values("mode", 1));
                }
                // Reached only if no exception was thrown, so the failure names the case that
                // passed.
                fail(bad);
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("Unknown URI" + XBH));
            }
        }
    }

    @Test
    public void myproviderKeepsUsersAsCoded() throws Exception {
        // Inserts on the collection URI return row URIs with rising ids, while inserts on a row
        // URI or an unknown path return null.
        assertEquals(Uri.parse(MY + "user/1"), mCr.insert(Uri.parse(MY + "user"), values("name", "alice", "number", 101)));
        assertEquals(Uri.parse(MY + "user/2"), mCr.insert(Uri.parse(MY + "user"), values("name", "bob", "number", 102)));
        assertNull(mCr.insert(Uri.parse(MY + "user/7"), values("name", "x")));
        assertNull(mCr.insert(Uri.parse(MY + "other"), values("name", "x")));
        // On a row URI the selection is combined with the id: alice matches row 1 but not row 2,
        // and with no selection the id alone updates row 2.
        assertEquals(1, mCr.update(Uri.parse(MY + "user/1"), values("number", 111), "name=?", new String[] {"alice"}));
        assertEquals(0, mCr.update(Uri.parse(MY + "user/2"), values("number", 111), "name=?", new String[] {"alice"}));
        assertEquals(1, mCr.update(Uri.parse(MY + "user/2"), values("number", 112), null, null));
        assertEquals("id=1 name=alice number=111\n", rows(MY + "user/1"));
        assertEquals("id=1 name=alice number=111\nid=2 name=bob number=112\n", rows(MY + "user"));
        // With neither id nor selection, every row is updated.
        assertEquals(2, mCr.update(Uri.parse(MY + "user"), values("number", 100), null, null));
        assertEquals(1, mCr.delete(Uri.parse(MY + "user/2"), null, null));
        // A deleted id queries as an empty cursor, not null.
        assertEquals("", rows(MY + "user/5"));
        assertEquals(1, mCr.delete(Uri.parse(MY + "user"), "name=?", new String[] {"alice"}));
        assertEquals("", rows(MY + "user"));
        // Row URIs get the item type and the collection URI gets the dir type; unknown paths have
        // none.
        assertEquals("vnd.android.cursor.item/user", mCr.getType(Uri.parse(MY + "user/1")));
        assertEquals("vnd.android.cursor.dir/users", mCr.getType(Uri.parse(MY + "user")));
        assertNull(mCr.getType(Uri.parse(MY + "other")));
    }

    @Test
    public void launcherStartsAnEmptyMainActivityAndTheAppSetsTheClockOnlyOnGZ() throws Exception {
        // The package's launcher entry resolves to MainActivity.
        Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs the activity through to resumed, and its content view stays empty.
        Activity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(0, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
        CusRtcTime t = new CusRtcTime();
        // The RTC year counts from 1970.
        t.setRtcYear(2040 - 1970);
        t.setRtcMonth(6);
        t.setRtcDate(1);
        CusExImpl.getInstance().cus_set_hym8563_rtc_time(t);
        // With another customer code, onCreate leaves the clock below the threshold; with GZ, it
        // moves the clock past it from the RTC.
        ShadowSystemProperties.override("ro.product.customer.code", "x");
        new SettingApplication().onCreate();
        assertTrue(ShadowSystem.currentTimeMillis() < 2200000000000L);
        ShadowSystemProperties.override("ro.product.customer.code", "GZ");
        new SettingApplication().onCreate();
        assertTrue(String.valueOf(ShadowSystem.currentTimeMillis()), ShadowSystem.currentTimeMillis() > 2200000000000L);
    }
}
