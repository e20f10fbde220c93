/*
 * Static helpers for the quick-setting UI. They map values and labels through two-column int
 * tables, and store the current source index both in another package's shared preferences and in
 * this app's private ones. Other helpers broadcast play-control intents to the DTV package,
 * inspect the foreground task, list volumes from the mount service, copy files, measure free
 * external storage and read or write the white-board value through XBHContentProvider. The rest
 * set the wall clock from an RTC reading, install a bundled APK once in the background, inject key
 * presses and check source custom names from the parsed UI config. Methods that persist data
 * follow the write with a "sync" shell command so the change is flushed to storage; no state is
 * kept between calls.
 */
package com.selnelor.quicksetting.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.storage.ExtraInfo;
import android.os.storage.IMountService;
import android.text.format.Time;
import android.util.Log;

import com.selnelor.android.tvapi.impl.CusExImpl;
import com.selnelor.android.tvapi.vo.CusRtcTime;
import com.selnelor.quicksetting.xmlconfig.Source;
import com.selnelor.quicksetting.xmlconfig.UiConfigXmlParse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Util {
    private final static String TAG = "Util";

    /**
     * Scans the first column of each row for value and returns that row's index. When no row
     * matches it returns 0, the same result as a match on row 0. Example: value 5 with rows
     * {3,a},{5,b} gives 1. Every row needs at least one element.
     */
    public static int getIndexFromArray(final int value, final int[][] valueMap) {
        int index = 0;
        for (int i = 0; i < valueMap.length; i++) {
            Log.i(TAG, "getIndexFromArray=" + i);
            if (valueMap[i][0] == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Builds an array of each row's second element, so position i lines up with the index
     * getIndexFromArray returns for the same table. Example: rows {3,a},{5,b} give {a,b}. Every
     * row needs at least two elements.
     */
    public static int[] createArrayOfParameters(final int[][] valueMap) {
        int[] labels = new int[valueMap.length];
        for (int i = 0; i < valueMap.length; i++) {
            Log.i(TAG, "createArrayOfParameters=" + i);
            labels[i] = valueMap[i][1];
        }

        return labels;
    }

    /**
     * Looks only at the single most recent task and compares its top activity's package with the
     * ATV and DTV package constants. Returns true if it is either one.
     */
    public static boolean isATVOrDTVRunning(final Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        RunningTaskInfo info = am.getRunningTasks(1).get(0);
        String pkgString = info.topActivity.getPackageName();
        Log.d(TAG, "info.topActivity.getPackageName() = " + pkgString);

        if (pkgString != null
                && (pkgString.equals(Constant.PACKAGE_ATV) || pkgString.equals(Constant.PACKAGE_DTV))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes into the preferences file and key both named sourceidx inside the launcher package's
     * context, so that package must be installed. If it is not, the NameNotFoundException is
     * printed and nothing is written. commit() writes synchronously before returning.
     */
    public static void saveCurSourceToLauncherPrefer(Context context, int curSourceIdx) {
        Context c;
        try {
            c = context.createPackageContext("com.ltvlauncher",
                    Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharePre = c.getSharedPreferences("sourceidx",
                    Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE
                            | Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
            SharedPreferences.Editor writeDate = sharePre.edit();
            writeDate.putInt("sourceidx", curSourceIdx);
            writeDate.commit();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the file and key that saveCurSourceToLauncherPrefer writes. It returns 0 when the key
     * is absent and when the launcher package is not found, so those cases look the same as a
     * stored 0.
     */
    public static int getCurSourceFromLauncherPrefer(Context context) {
        int curSourceIdx = 0;
        Context c;
        try {
            c = context.createPackageContext("com.ltvlauncher",
                    Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sp = c.getSharedPreferences("sourceidx",
                    Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE
                    | Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
            curSourceIdx = sp.getInt("sourceidx", 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return curSourceIdx;
    }

    /**
     * Stores into this app's own preferences file named privatedata, which is separate from the
     * launcher's file. getIntFromPrefer reads it back, using 0 as the default for a missing key.
     */
    public static void saveIntToPrefer(final Context context, final String key,
            final int value) {
        SharedPreferences preferences = context.getSharedPreferences("privatedata",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Log.d(Util.class.getSimpleName(), "saveIntToPrefer value = " + value);
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntFromPrefer(final Context context, final String key) {
        SharedPreferences preferences = context.getSharedPreferences("privatedata",
                Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }
    /**
     * Writes only when the stored index differs, so a repeated call costs one read and skips both
     * the write and the sync. Example: if 3 is stored, passing 3 does nothing, while passing 5
     * writes 5 and then runs sync.
     */
    public static void setCurSourceToPrefer(Context context, int sourceIdx) {
        int source = Util.getCurSourceFromLauncherPrefer(context);
        if (source != sourceIdx) {
            saveCurSourceToLauncherPrefer(context, sourceIdx);
            runSystemCmd("sync");
        }
    }

    /**
     * Starts the command without waiting for it or reading its output, and the returned process is
     * dropped, so callers get no exit status. An IOException from starting it is only printed.
     */
    public static void runSystemCmd(String cmd) {
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(cmd);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent to all users, but setPackage limits delivery to receivers in the DTV package. The
     * action string is the only content; no extras are attached.
     */
    @SuppressLint("NewApi")
    public static void notifyDTVStopPlay(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.selnelor.dtv.releaseDTVPlayer");
        intent.setPackage("com.selnelor.dtv");
        context.sendBroadcastAsUser(intent, UserHandle.ALL);
    }

    @SuppressLint("NewApi")
    public static void notifyDTVStartPlay(Context context, final boolean isFullScreen) {
        Intent intent = new Intent();
        if (isFullScreen) {
            intent.setAction("com.selnelor.dtv.fullWindowRect");
        } else {
            intent.setAction("com.selnelor.dtv.smallWindowPlay");
        }
        intent.setPackage("com.selnelor.dtv");
        context.sendBroadcastAsUser(intent, UserHandle.ALL);
    }

    @SuppressLint("NewApi")
    public static void notifyDTVSmallWindow(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.selnelor.dtv.smallWindowRect");
        intent.setPackage("com.selnelor.dtv");
        context.sendBroadcastAsUser(intent, UserHandle.ALL);
    }

    /**
     * Sends one of two actions depending on isShowVideo. The receiver tells them apart by action
     * string alone.
     */
    @SuppressLint("NewApi")
    public static void notifyDTVShowVideo(Context context, boolean isShowVideo) {
        Intent intent = new Intent();
        if (isShowVideo) {
            intent.setAction("com.selnelor.dtv.isShowVideo");
        } else {
            intent.setAction("com.selnelor.dtv.isNotShowVideo");
        }
        intent.setPackage("com.selnelor.dtv");
        context.sendBroadcastAsUser(intent, UserHandle.ALL);
    }

    /**
     * Asks for only one running task, so the loop checks at most the foreground task. It is true
     * when that task's top activity belongs to packName, and false for a null or empty list.
     */
    public static boolean whetherOnTop(final Context mContext, final String packName) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            for (RunningTaskInfo info : list) {
                String topPackageName = info.topActivity.getPackageName();
                if (topPackageName.equals(packName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the mount service binder by name and asks it for every extra volume info. Returns
     * null, not an empty list, when the service is absent or any exception is raised, so callers
     * must check for null.
     */
    public static List<ExtraInfo> getUsbList() {
        List<ExtraInfo> mountList = null;
        try {
            IBinder service = ServiceManager.getService("mount");
            if (service != null) {
                IMountService mountService = IMountService.Stub.asInterface(service);
                mountList = mountService.getAllExtraInfos();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return mountList;
    }

    /**
     * Copies in 4 KiB chunks until read returns -1; FileOutputStream creates or truncates the
     * target. The finally block closes the streams even when a read or write throws. In that case
     * the exception propagates past the sync, so sync runs only after a complete copy.
     */
    public static void fileCopy(final File from, final File to) throws IOException {
        int len = 0;
        byte[] buffer = new byte[4 * 1024];
        FileInputStream input = new FileInputStream(from);
        BufferedInputStream inBuff = new BufferedInputStream(input);
        FileOutputStream output = new FileOutputStream(to);
        BufferedOutputStream outBuff = new BufferedOutputStream(output);
        try {
            while ((len = inBuff.read(buffer)) != -1) {
                outBuff.write(buffer, 0, len);
            }
            outBuff.flush();
        } finally {
            inBuff.close();
            outBuff.close();
            output.close();
            input.close();
        }
        Util.runSystemCmd("sync");
    }

    /**
     * Free space in bytes is block size times available blocks. Example: 4096-byte blocks with
     * 1000 free gives 4,096,000. Returns 0 when external storage is not in the mounted state.
     */
    public static long getSDCardAvailableMemory() {
        long blockSize;
        long availableBlocks;
        long MemorySize = 0;

        String state = Environment.getExternalStorageState();
        Log.d("getSDCardMemory", "--- getSDCardMemory " + state);
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            blockSize = sf.getBlockSizeLong();
            availableBlocks = sf.getAvailableBlocksLong();
            MemorySize = blockSize * availableBlocks;
        }

        return MemorySize;
    }

    /**
     * Updates the wb_value column through the white-board URI. The provider's update ignores the
     * null selection and always writes backlight row _id 1.
     */
    public static void setWhiteBoardValue(Context context, int value) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(XBHContentProviderInfo.WB_VALUE, value);
        cr.update(XBHContentProviderInfo.BL_WB_VALUE_URI, values, null, null);
        runSystemCmd("sync");
    };

    /**
     * Queries the whole backlight table and reads wb_value from the first row, which XBHDBlite
     * seeds as row 1. Returns -1 when the table has no rows.
     */
    public static int getWhiteBoardValue(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur;
        cur = cr.query(XBHContentProviderInfo.BL_ALL_URI, null, null, null,
                null);
        if (!cur.moveToFirst()) {
            cur.close();
            return -1;
        }
        int value = cur.getInt(cur
                .getColumnIndex(XBHContentProviderInfo.WB_VALUE));
        cur.close();
        return value;
    };

    /**
     * Reads the RTC through the TV API into a CusRtcTime, then sets the wall clock from it. The
     * RTC year is an offset added to 1970, and its month is 1-based. weekDay is logged only, since
     * Calendar.set takes no weekday.
     */
    public static void setSystemTimeByRtc() {
        Calendar c = Calendar.getInstance();

        CusRtcTime cusRtcTime = new CusRtcTime();
        CusExImpl.getInstance().cus_get_hym8563_rtc_time(cusRtcTime);
        Time rtcTime = new Time();
        rtcTime.year = cusRtcTime.getRtcYear() + 1970;
        rtcTime.month = cusRtcTime.getRtcMonth();
        rtcTime.monthDay = cusRtcTime.getRtcDate();
        rtcTime.hour = cusRtcTime.getRtcHour();
        rtcTime.minute = cusRtcTime.getRtcMinute();
        rtcTime.second = cusRtcTime.getRtcSec();
        rtcTime.weekDay = cusRtcTime.getRtcWeek();
        Log.v(TAG, "rtcTime.year===" + rtcTime.year);
        Log.v(TAG, "rtcTime.month===" + rtcTime.month);
        Log.v(TAG, "rtcTime.monthDay===" + rtcTime.monthDay);
        Log.v(TAG, "rtcTime.hour===" + rtcTime.hour);
        Log.v(TAG, "rtcTime.minute===" + rtcTime.minute);
        Log.v(TAG, "rtcTime.second===" + rtcTime.second);
        Log.v(TAG, "rtcTime.weekDay===" + rtcTime.weekDay);
        // Calendar months start at 0, hence month - 1; example: RTC month 3 becomes Calendar index
        // 2. set leaves the milliseconds field untouched, so the sub-second part of the current
        // time carries into nowTime.
        c.set(rtcTime.year, rtcTime.month - 1, rtcTime.monthDay, rtcTime.hour, rtcTime.minute,
                rtcTime.second);
        long nowTime = c.getTimeInMillis();
        SystemClock.setCurrentTimeMillis(nowTime);
    };

    /**
     * Returns at once when the bundled APK file is absent; otherwise pm install runs on a
     * background thread. A persistent system property records success, so once an install exits
     * with status 0 later calls skip it, and persist properties survive restarts.
     */
    public static void installMeetingApk() {
        File f = new File("/system/usr/app/FastMeeting.apk");
        if (f == null || !f.exists()) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {

                // Runs only while the flag reads "false", which is also the default when it is
                // unset. A failed or non-zero install leaves it "false", so the next call tries
                // again.
                if (SystemProperties.get("persist.sys.installFastMeeting", "false").equals(
                        "false")) {
                    try {
                        // waitFor blocks this background thread until pm finishes, and only exit
                        // status 0 sets the flag to "true".
                        if (Runtime.getRuntime().exec("pm install /system/usr/app/FastMeeting.apk")
                                .waitFor() == 0) {
                            SystemProperties.set("persist.sys.installFastMeeting", "true");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SystemProperties.set("persist.sys.installFastMeeting", "false");
                    }
                }

                return null;
            }

            // Logs the same message whatever happened, including when the install was skipped or
            // failed.
            protected void onPostExecute(Void result) {
                Log.d("Util", "Apk preinstall ok 2! apk预安装成功");
            }
        }.execute();
    };

    /**
     * Injects the key on a new thread because Instrumentation's synchronous key sending may not be
     * called from the main thread. Each call starts a fresh thread. Failures, such as lacking
     * permission to inject into another app's window, are only printed.
     */
    public static void onSendKey(final int key) {

        new Thread() {

            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    };

    /**
     * Walks every source in the parsed UI config. For a source whose name matches index, the
     * result becomes whether its custom name is anything other than the literal text "null". Index
     * mapping: 0 ATV, 2 DTV, 3 AV, 6 VGA1, 7 VGA2, 8 YPBPR, 10 HDMI1, 11 HDMI2, 12 HDMI3, 13
     * FRONT, 14 OPS, 15 DP. Any other index, or no matching source, gives false, and if two
     * sources share a name the later one decides.
     */
    public static boolean isCusName(int index) {
        boolean isCusname = false;
        final ArrayList<Source> availableSourceList = UiConfigXmlParse.getSourceList();
        for (int i = 0; i < availableSourceList.size(); i++) {
            final Source sourceNode = availableSourceList.get(i);
            String sourceName = sourceNode.getName();
            String sourceCusName = sourceNode.getCusName();
            switch (index) {
            case 15:
                if (sourceName.equals("DP")) {
                    if (sourceCusName.equals("null")) {
                        isCusname = false;
                    } else {
                        isCusname = true;
                    }
                }
                break;
            case 14:
                if (sourceName.equals("OPS")) {
                    if (sourceCusName.equals("null")) {
                        isCusname = false;
                    } else {
                        isCusname = true;
                    }
                }
                break;
            case 13:
                if (sourceName.equals("FRONT")) {
                    if (sourceCusName.equals("null")) {
                        isCusname = false;
                    } else {
                        isCusname = true;
                    }
                }
                break;
            case 12:
                if (sourceName.equals("HDMI3")) {
                    if (sourceCusName.equals("null")) {
                        isCusname = false;
                    } else {
                        isCusname = true;
                    }
                }
                break;
            case 11:
                if (sourceName.equals("HDMI2")) {
                    if (sourceCusName.equals("null")) {
                        isCusname = false;
                    } else {
                        isCusname = true;
                    }
                }
                break;
            case 10:
                if (sourceName.equals("HDMI1")) {
                    if (sourceCusName.equals("null")) {
                        isCusname = false;
                    } else {
                        isCusname = true;
                    }
                }
                break;
            case 8:
                if (sourceName.equals("YPBPR")) {
                    if (sourceCusName.equals("null")) {
                        isCusname = false;
                    } else {
                        isCusname = true;
                    }
                }
                break;
            case 7:
                if (sourceName.equals("VGA2")) {
                    if (sourceCusName.equals("null")) {
                        isCusname = false;
                    } else {
                        isCusname = true;
                    }
                }
                break;
            case 6:
                if (sourceName.equals("VGA1")) {
                    if (sourceCusName.equals("null")) {
                        isCusname = false;
                    } else {
                        isCusname = true;
                    }
                }
                break;
            case 3:
                if (sourceName.equals("AV")) {
                    if (sourceCusName.equals("null")) {
                        isCusname = false;
                    } else {
                        isCusname = true;
                    }
                }
                break;
            case 2:
                if (sourceName.equals("DTV")) {
                    if (sourceCusName.equals("null")) {
                        isCusname = false;
                    } else {
                        isCusname = true;
                    }
                }
                break;
            case 0:
                if (sourceName.equals("ATV")) {
                    if (sourceCusName.equals("null")) {
                        isCusname = false;
                    } else {
                        isCusname = true;
                    }
                }
                break;
            }
        }
        return isCusname;

    };
}
