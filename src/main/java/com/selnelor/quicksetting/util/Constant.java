/*
 * Holds shared int ids and string keys: input-source ids, quick-setting mode ids, activity class
 * names and keys for stored values. The groups reuse the same small integers, so an int only means
 * something together with the group it came from.
 */
package com.selnelor.quicksetting.util;

public class Constant {
    /**
     * Source
     */
    public final static int SOURCE_VIEW_NAVBAR = 0;
    public final static int SOURCE_VIEW_IR = 1;
    /**
     * Same value as SOURCE_CVBS3; the two belong to different groups and must not be compared with
     * each other.
     */
    public final static int JALDEZA_SOURCE_MODE = 5;
    public final static int DISPLAY_MODE = 6;
    /**
     * Source ids run from 0 to 24 with no gaps or repeats, so a new source needs 25 or above.
     */
    public final static int SOURCE_ATV = 0;
    public final static int SOURCE_DVBC = 1;
    public final static int SOURCE_DTMB = 2;
    public final static int SOURCE_CVBS1 = 3;
    public final static int SOURCE_CVBS2 = 4;
    public final static int SOURCE_CVBS3 = 5;
    public final static int SOURCE_VGA1 = 6;
    public final static int SOURCE_VGA2 = 7;
    public final static int SOURCE_YPBPR1 = 8;
    public final static int SOURCE_YPBPR2 = 9;
    public final static int SOURCE_HDMI1 = 10;
    public final static int SOURCE_HDMI2 = 11;
    public final static int SOURCE_HDMI3 = 12;
    public final static int SOURCE_FRONT_HDMI = 13;
    public final static int SOURCE_OPS = 14;
    public final static int SOURCE_DP = 15;
    public final static int SOURCE_MEDIA = 16;
    public final static int SOURCE_MEDIA2 = 17;
    public final static int SOURCE_SCART1 = 18;
    public final static int SOURCE_SCART2 = 19;
    public final static int SOURCE_AUTO = 20;
    public final static int SOURCE_DVBT = 21;
    public final static int SOURCE_ATSC = 22;
    public final static int SOURCE_DVBS = 23;
    public final static int SOURCE_ISDBT = 24;
    /**
     * SLEEP_MODE, JALDEZA_SOURCE_MODE, DISPLAY_MODE and the QUICK_* ids together cover 1..8 without
     * repeats. A new mode id must avoid all of them.
     */
    public final static int SLEEP_MODE = 7;
    
    public final static int QUICK_PICTURE_MODE = 1;
    public final static int QUICK_SOUND_MODE = 2;
    public final static int QUICK_ASPECT_MODE = 3;
    public final static int QUICK_3D_MODE = 4;
    public final static int QUICK_FREEZE_MODE = 8;
    
    public final static String SOURCE_DBG = "SourceDbg"; 
    /**
     * Same text as ContentProviderImpl.SOURCEIDX, the column that holds the current source.
     */
    public final static String SOURCEDATA = "sourceidx";
    public final static String PRIVATEDATA = "privatedata";

    public static final String SLEEPTIME_ENV = "sys.sleep.time.index";
    
    /**
     * Setting
     */
    public final static String PACKAGE_ATV = "com.selnelor.atv";
    /**
     * Despite the names, this and the other *_PACKAGE_NAME values hold full activity class names;
     * the bare packages are in PACKAGE_ATV and PACKAGE_DTV.
     */
    public final static String ATV_PACKAGE_NAME = "com.selnelor.atv.ATVMainActivity";
    public final static String ATV_SETTING_PACKAGE_NAME = "com.selnelor.atv.SettingActivity";
    
    public final static String PACKAGE_DTV = "com.selnelor.dtv";
    public final static String DTV_PACKAGE_NAME = "com.selnelor.dtv.DTVActivity";
    public final static String DTV_SETTING_PACKAGE_NAME = "com.selnelor.dtv.SettingActivity";
    
    /**
     * These two share a package prefix that has no PACKAGE_ constant of its own here.
     */
    public final static String UNLOCK_PACKAGE_NAME = "com.xbh.unlock.MainActivity";
    public final static String PASSWORD_PACKAGE_NAME = "com.xbh.unlock.PasswordActivity";

    public final static int KEY_UPMENU = 6789;
    /**
     * Zero, like several other ids in this class, so it is only distinct within its own group.
     */
    public final static int SETTING_UI_REFRESH_VIEWS = 0;
    public final static String MOUSEONOFF = "mouseonoff";
    
    public final static String REPEAT_COUNT = "repeat_count";
    public final static String KEYEVENT_ACTION = "keyevent_action";
    public final static String KEYEVENT_KEYCODE = "keyevent_keycode";

    /**
     * A boolean switch, not a tag string.
     */
    public final static boolean LOG_TAG = true; // log tag
    
    // The default duration for the view if haven't operations
    public static final int DISAPPEAR_TIME = 10000;
}
