/*
 * Tracks which overlay views are on screen and decides where touch-panel input goes, either by
 * telling HitvManager to route touch to a given target or by writing start/stop USB data commands.
 * A second job is running two one-second countdowns. The idle lock countdown opens the
 * "com.xbh.unlock" launcher activity when it reaches zero. The navigation-bar countdown broadcasts
 * XBH_HIDE_NAVIGATION_BAR. Nearly all state is static, so every instance shares the timers, the
 * view flags and mContext. SetCountdownTimer or SetMenuShowTimer must run before
 * registerUserBroadcast or onReceive, because both use mContext and never the context they are
 * given.
 */
package com.selnelor.quicksetting;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemProperties;
import android.util.Log;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.quicksetting.interfaces.PictureInterface;
import com.selnelor.quicksetting.util.ContentProviderImpl;
import com.selnelor.quicksetting.util.Util;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TouchReceiver extends BroadcastReceiver{

    private String TAG = "TouchReceiver";
    private String TOUCH = "xbh.intent.action.start_ltvmanageservice";
    private String UNLOCK = "unlock";
    /**
     * Lock countdown timer and task, static so any instance can cancel or replace what another
     * started; both are always rebuilt together in CountDownTime.
     */
    private static Timer mTimer;
    private static TimerTask mTimerTask;
    /**
     * Set only by SetCountdownTimer and SetMenuShowTimer; until one of them runs, every use in
     * onReceive, the timer tasks and registration would hit null.
     */
    private static Context mContext = null;
    private static SharedPreferences mSharedPreferences;
    // 倒计时总秒数
    private static int mCountdownTimeNum;
    // 倒计时剩余秒数
    private static int mCurrentCountdownTimeNum;
    /**
     * Read from the "islocktime" preference; when false, CountDownTime cancels the timer it just
     * built, so no lock countdown runs.
     */
    private static boolean isLockTime;

    private static Timer mMenuShowTimer;
    private static TimerTask mMenuShowTimerTask;
    private static SharedPreferences mMenuShowTimeSharedPreferences;
    // 倒计时总秒数
    private static int mMenuShowCountdownTimeNum;
    // 倒计时剩余秒数
    private static int mMenuShowCurrentCountdownTimeNum;

    /**
     * View flags, each only ever 0 or 1; touch follows the current source only when all thirteen
     * are 0, and any 1 keeps touch on the Android side.
     */
    private static int donViewNum = 0;
    private static int atvViewNum = 0;
    private static int atvActivityNum = 0;
    private static int quickSettingViewNum = 0;
    private static int poweroffViewNum = 0;
    private static int audioonlyViewNum = 0;
    private static int lockViewNum = 0;
    private static int navBarNum = 0;
    private static int usbViewNum = 0;
    private static int changeSrcViewNum = 0;
    private static int volumeViewNum = 0;
    private static int screenLockView = 0;
    private static int noteView = 0;

    /**
     * Instance field set by the broadcast branches that change a view flag, consumed and reset to
     * false at the end of the same onReceive call.
     */
    private boolean mCheckTP = false;
    /**
     * Static, so one guard covers all instances and a second registerUserBroadcast call does not
     * register again.
     */
    private static boolean registerFlag = false;

    public TouchReceiver() {
    }

    /**
     * Stores the context and the "locktime" preferences that CountDownTime reads, then starts or
     * stops the lock countdown from their current values.
     */
    public void SetCountdownTimer(Context context){
        mContext = context;

        mSharedPreferences = mContext.getSharedPreferences("locktime",Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);

        CountDownTime();
    }

    /**
     * Stores the context and the "menu_auto_hidden_time" preferences, then starts the
     * navigation-bar auto-hide countdown if a time is stored.
     */
    public void SetMenuShowTimer(Context context){
        mContext = context;
        mMenuShowTimeSharedPreferences = mContext.getSharedPreferences("menu_auto_hidden_time",Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);

        menuShowCountDownTime();
    }

    private void CountDownTime(){
        // The stored "time" is multiplied by 60 into seconds, one per timer tick; for example time
        // 5 gives 300.
        mCountdownTimeNum = mSharedPreferences.getInt("time",0)*60;
        isLockTime = mSharedPreferences.getBoolean("islocktime",false);
        mCurrentCountdownTimeNum = mCountdownTimeNum;
        // Any earlier timer and task are cancelled first, so a restart never leaves two tasks
        // counting down the same static counter.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {

            mTimerTask.cancel();
            mTimerTask = null;
        }

        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // 单USB触摸且满足以下状态时，倒计时锁屏不生效
                if(SystemProperties.get( "persist.sys.singleUsbTouch","false").equals("true")
                        && SystemProperties.get( "persist.sys.uartToUpMenu","false").equals("false")
                        && HitvManager.getInstance().getCusEx().cus_get_gpio_out(8, 2) == 0
                        && HitvManager.getInstance().getCusEx().cus_get_gpio_out(7, 0) == 1 ){
                    // Returning before the decrement pauses the countdown while the condition
                    // holds; the remaining seconds keep their value instead of being reset.
                    return;
                }
                mCurrentCountdownTimeNum --;
                // Only the exact value 0 fires; the timer and task are then cancelled so the
                // unlock activity is launched once per countdown.
                if (mCurrentCountdownTimeNum == 0) {

                    if (mTimer != null) {

                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mTimerTask != null) {

                        mTimerTask.cancel();
                        mTimerTask = null;
                    }
                    Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.xbh.unlock");
                    mContext.startActivity(LaunchIntent);
                }
            }
        };
        // A new Timer is created even when the lock is off; the else branch below cancels it again
        // straight away.
        mTimer = new Timer();
        Log.d(TAG, "----------------isLockTime = "+isLockTime);
        if(isLockTime){
            // With a delay of 0 the first tick runs immediately; starting from 300, the counter
            // reaches 0 on the tick at about 299 seconds.
            mTimer.schedule(mTimerTask, 0, 1000);
        }
        else{
            if (mTimer != null) {

                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerTask != null) {

                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
    }

    private void menuShowCountDownTime(){
        // Read in seconds, not minutes. The default -1 means no time is set; the method then
        // returns before cancelling anything, so a menu timer that is already running keeps going.
        mMenuShowCountdownTimeNum = mMenuShowTimeSharedPreferences.getInt("menuShowTime",-1);
        Log.i(TAG, "mMenuShowCountdownTimeNum = "+mMenuShowCountdownTimeNum);
        mMenuShowCurrentCountdownTimeNum = mMenuShowCountdownTimeNum;
        Log.d(TAG, "-----  mMenuShowCountdownTimeNum = "+mMenuShowCountdownTimeNum);

        if (mMenuShowCountdownTimeNum == -1){
            return;
        }else {
            Log.d(TAG, "set auto hide menu");
            if (mMenuShowTimer != null) {

                mMenuShowTimer.cancel();
                mMenuShowTimer = null;
            }
            if (mMenuShowTimerTask != null) {

                mMenuShowTimerTask.cancel();
                mMenuShowTimerTask = null;
            }
            mMenuShowTimer = new Timer();
            // Uses the same tick pattern as the lock countdown: a stored 10 with a zero delay
            // sends the hide broadcast at about 9 seconds.
            mMenuShowTimerTask = new TimerTask() {
                public void run() {
                    mMenuShowCurrentCountdownTimeNum--;
                    Log.d(TAG, "left time: " + mMenuShowCurrentCountdownTimeNum);
                    if (mMenuShowCurrentCountdownTimeNum == 0) {
                        if (mMenuShowTimer != null) {

                            mMenuShowTimer.cancel();
                            mMenuShowTimer = null;
                        }
                        if (mMenuShowTimerTask != null) {

                            mMenuShowTimerTask.cancel();
                            mMenuShowTimerTask = null;
                        }
                        Log.i(TAG, "menu show time out , hide nav bar");
                        Intent intent = new Intent("XBH_HIDE_NAVIGATION_BAR");
                        // After a timeout, nothing restarts this countdown until the nav bar is
                        // shown again or XBH_NAVIGATION_BAR_SET_SHOW_TIME arrives.
                        mContext.sendBroadcast(intent);

                    }
                }
            };
            mMenuShowTimer.schedule(mMenuShowTimerTask, 0, 1000);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(TOUCH)){
            Log.d(TAG, "------------TOUCH---------------");
            // Every touch puts the remaining lock time back to the full count, even while no lock
            // timer is running.
            mCurrentCountdownTimeNum = mCountdownTimeNum;
            // While the unlock screen is on top, the touch only resets the countdown; backlight
            // recovery and touch routing are skipped.
            if ((getTopActivity(mContext)).startsWith("com.xbh.unlock.")) {
                return;
            }

            // When this property is set, the backlight is enabled and written as 0 and then its
            // previous value. The property and the power-event property are cleared, the
            // audio-only and ATV flags are reset, and a routing check is requested.
            if (SystemProperties.get("sys.record.single.listener", "false").equals("true")) {
                PictureInterface.enableBacklight(true);
                int cur_bl_value = PictureInterface.getBacklight();
                PictureInterface.setBacklight(0);
                PictureInterface.setBacklight(cur_bl_value);
                SystemProperties.set("sys.record.single.listener","false");
                SystemProperties.set("persist.sys.power.event","false");
                audioonlyViewNum = 0;
                atvViewNum = 0;
                atvActivityNum = 0;
                mCheckTP = true;
            }

            // Same backlight recovery as above for the backlight-listener property, except that
            // persist.sys.power.event is left unchanged.
            if (SystemProperties.get("sys.record.backlight.listener", "false").equals("true")) {
                PictureInterface.enableBacklight(true);
                int cur_bl_value = PictureInterface.getBacklight();
                PictureInterface.setBacklight(0);
                PictureInterface.setBacklight(cur_bl_value);
                SystemProperties.set("sys.record.backlight.listener","false");
                audioonlyViewNum = 0;
                atvViewNum = 0;
                atvActivityNum = 0;
                mCheckTP = true;
            }
        }else if(action.equals(UNLOCK)){
            Log.d(TAG, "------------unclock---------------");
            // Rebuilds the lock countdown from the saved preferences, so a changed time or switch
            // takes effect from this point.
            CountDownTime();
        }else if(action.equals("startlock")){
            Log.d(TAG, "------------startlock---------------");
            // Timer.cancel discards its scheduled tasks, so the task only needs its reference
            // dropped here.
            if (mTimer != null) {

                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerTask != null) {

                mTimerTask = null;
            }

        }else if(action.equals("xbh.QuickSetting.ViewShow")){
            // A missing "show" extra reads as false, so such a broadcast counts as the view being
            // hidden.
            boolean visiable = intent.getBooleanExtra("show", false);
            if (visiable){
                quickSettingViewNum = 1;
            }else{
                quickSettingViewNum = 0;
            }
            mCheckTP = true;
        }else if(action.equals("xbh.ATV.SettingActivityShow")){
            boolean visiable = intent.getBooleanExtra("show", false);
            if (visiable){
                atvActivityNum = 1;
            }else{
                atvActivityNum = 0;
            }
            mCheckTP = true;
        }else if(action.equals("xbh.ATV.ViewShow")){
            boolean visiable = intent.getBooleanExtra("show", false);
            if (visiable){
                atvViewNum = 1;
            }else{
                atvViewNum = 0;
            }
            mCheckTP = true;
        }else if(action.equals("com.donview.board")){
            // The status arrives as a string, and parseInt throws on a null or non-numeric value.
            // Status 0 stores whiteboard value 2, 1 stores 1, -1 stores 0 and 3 stores 3. Any
            // other number leaves donViewNum unchanged but still requests a routing check.
            int status = Integer.parseInt(intent.getStringExtra("status"));
            Log.d(TAG,"status = " + status);
            if (status == 0){
                donViewNum = 0;
                Util.setWhiteBoardValue(mContext, 2);
            }else if(status == 1){
                donViewNum = 1;
                Util.setWhiteBoardValue(mContext, 1);
            }else if(status == -1){
                donViewNum = 0;
                Util.setWhiteBoardValue(mContext, 0);
            }else if(status == 3 ){
                donViewNum = 1;
                Util.setWhiteBoardValue(mContext, 3);
            }
            mCheckTP = true;
        }else if(action.equals("xbh.poweroff.viewshow")){
            boolean stauts = intent.getBooleanExtra("status",false);
            if(stauts){
                poweroffViewNum = 1;
            }else{
                poweroffViewNum = 0;
            }
            mCheckTP = true;
        }else if(action.equals("xbh.bottombar.audioonly")){
            // Only ever set to 1 here; it returns to 0 only in the backlight-recovery branches of
            // the TOUCH action.
            audioonlyViewNum = 1;
            mCheckTP = true;
        }else if(action.equals("xbh.unlock.Activity")){
            boolean visiable = intent.getBooleanExtra("show", false);
            if(visiable){
                // Showing the unlock activity first broadcasts change.whiteboard.other, then marks
                // the lock view as visible.
                Intent it = new Intent("change.whiteboard.other");
                mContext.sendBroadcast(it);
                lockViewNum = 1;
            }else{
                lockViewNum = 0;
            }
            mCheckTP = true;
        }else if(action.equals("com.android.xbh.navigationbar")){
            boolean visiable = intent.getBooleanExtra("show", false);

            // The shown state is recorded in the content provider, which
            // XBH_NAVIGATION_BAR_SET_SHOW_TIME later checks. navBarNum is set only in
            // single-USB-touch mode, so in the other mode a visible nav bar does not block
            // routing.
            if(visiable){
                Log.i(TAG, "receive: show nav bar~~~~");
                ContentProviderImpl.setNavBarValue(mContext, 1);
                if(SystemProperties.get( "persist.sys.singleUsbTouch","false").equals("true")){
                    navBarNum = 1;
                }
                if (((getTopActivity(mContext)).startsWith("com.selnelor.atv."))){
                    Intent it = new Intent("change.whiteboard.android");
                    mContext.sendBroadcast(it);
                }

                // 启动导航栏自动隐藏倒计时
                menuShowCountDownTime();

            }else{
                Log.i(TAG, "receive: hide nav bar~~~~");

                ContentProviderImpl.setNavBarValue(mContext, 0);
                navBarNum = 0;
                // Hiding the nav bar also clears donViewNum. On an ATV screen with whiteboard
                // value 1, 2 or 3, it broadcasts "com.donview.board" with status "-1". This
                // receiver also handles that broadcast, which stores whiteboard value 0.
                donViewNum = 0;
                if ((getTopActivity(mContext)).startsWith("com.selnelor.atv.")) {
                    if (Util.getWhiteBoardValue(mContext) == 1
                            ||Util.getWhiteBoardValue(mContext) == 2
                            || Util.getWhiteBoardValue(mContext) == 3){
                        Intent it = new Intent("change.whiteboard.other");
                        mContext.sendBroadcast(it);
                        Intent it1 = new Intent("com.donview.board");
                        it1.putExtra("status", "-1");
                        mContext.sendBroadcast(it1);
                    }
                }
                if(SystemProperties.get( "persist.sys.singleUsbTouch","false").equals("false")){
                    mCheckTP = true;
                }

            }
            // In single-USB-touch mode both showing and hiding request a routing check; in the
            // other mode only hiding does.
            if(SystemProperties.get( "persist.sys.singleUsbTouch","false").equals("true")){
                mCheckTP = true;
            }
        }else if(action.equals("com.android.xbh.usbView")){
            boolean stauts = intent.getBooleanExtra("status",false);
            if(stauts){
                usbViewNum = 1;
            }else{
                usbViewNum = 0;
            }
            mCheckTP = true;
        }else if(action.equals("com.android.xbh.changSrcView")){
            boolean stauts = intent.getBooleanExtra("status",false);
            if(stauts){
                changeSrcViewNum = 1;
            }else{
                changeSrcViewNum = 0;
            }
            mCheckTP = true;
        }else if(action.equals("com.xbh.HiAtvOnstop")){

            // This runs only when the top activity is not ATV. Touch goes to Android, or USB data
            // is stopped, and the early return skips the routing check. When ATV is still on top,
            // this action changes nothing.
            if(!((getTopActivity(mContext)).startsWith("com.selnelor.atv."))){
                if(SystemProperties.get( "persist.sys.singleUsbTouch","false").equals("true")){
                    HitvManager.getInstance().getCusEx().cus_set_tp_to_android();
                    return;
                }
                    setTpStopUsbData();
                    return;

            }
        }else if(action.equals("com.xbh.volumeShow")){
            boolean stauts = intent.getBooleanExtra("show",false);
            if(stauts){
                volumeViewNum = 1;
            }else{
                volumeViewNum = 0;
            }
            mCheckTP = true;
        }else if(action.equals("com.xbh.screen.lock")) {
            boolean stauts = intent.getBooleanExtra("show", false);
            if (stauts) {
                screenLockView = 1;
            } else {
                screenLockView = 0;
            }
            mCheckTP = true;
        }else if(action.equals("XBH_NAVIGATION_BAR_SET_SHOW_TIME")){
            // 导航栏显示时重置自动隐藏倒计时
            Log.i(TAG, "XBH_NAVIGATION_BAR_SET_SHOW_TIME");
            // The countdown restarts only while the content provider records the nav bar as shown
            // (1), so touches after it is hidden do not start a new timer.
            if (ContentProviderImpl.getNavBarValue(mContext) == 1){
                Log.i(TAG, "touched nav bar, reset nav bar show timer");
                menuShowCountDownTime();
            }
        }else if(action.equals("com.android.annotation.menu.status")) {
            boolean show = intent.getBooleanExtra("show", false);
            if (show){
                noteView = 1;
            }else{
                noteView = 0;
            }
            mCheckTP = true;
        }

        // Single place where touch routing is decided, run only when a branch above changed
        // something that affects it.
        if(mCheckTP){
            Log.e("Touch","mCheckTP = " +mCheckTP);
            Log.e("Touch","atvViewNum = " +atvViewNum);
            Log.e("Touch","atvActivityNum = " +atvActivityNum);
            Log.e("Touch","quickSettingViewNum = " +quickSettingViewNum);
            Log.e("Touch","donViewNum = " +donViewNum);
            Log.e("Touch","poweroffViewNum = " +poweroffViewNum);
            Log.e("Touch","audioonlyViewNum = " +audioonlyViewNum);
            Log.e("Touch","lockViewNum = " +lockViewNum);
            Log.e("Touch","navBarNum = " +navBarNum);
            Log.e("Touch","usbViewNum = " +usbViewNum);
            Log.e("Touch","changeSrcViewNum = " +changeSrcViewNum);
            Log.e("Touch","volumeViewNum = " +volumeViewNum);
            Log.e("Touch","noteView = " +noteView);
            if(atvViewNum == 0 && atvActivityNum == 0 && quickSettingViewNum == 0 && donViewNum == 0 && poweroffViewNum == 0 && audioonlyViewNum == 0 && lockViewNum == 0 && navBarNum == 0 && usbViewNum == 0 && changeSrcViewNum == 0 && volumeViewNum == 0 && screenLockView == 0 && noteView == 0){
                // With every flag clear, routing depends on the top activity. If the top activity
                // is neither ATV nor DTV, routing is left as it was.
                if ((getTopActivity(mContext)).startsWith("com.selnelor.atv.")) {
                    if(SystemProperties.get( "persist.sys.singleUsbTouch","false").equals("true")){
                        // The current source number picks the target: 14 goes to ops, 13 to front
                        // and 16 to android. 0, 3 and 8 also go to android, and any other value,
                        // such as 5, goes to extends.
                        if((ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14)){
                            HitvManager.getInstance().getCusEx().cus_set_tp_to_ops();
                            Log.i(TAG, "tp to ops ~~~~");
                        }else if ((ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 13)){
                            HitvManager.getInstance().getCusEx().cus_set_tp_to_front();
                        }else if ((ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 16)){
                            HitvManager.getInstance().getCusEx().cus_set_tp_to_android();
                        }else if((ContentProviderImpl.getCurSourceFromContentProvider(mContext) != 0)
                                && (ContentProviderImpl.getCurSourceFromContentProvider(mContext) != 3)
                                && (ContentProviderImpl.getCurSourceFromContentProvider(mContext) != 8)
                            ){
                            HitvManager.getInstance().getCusEx().cus_set_tp_to_extends();
                            Log.i(TAG, "tp to extends ~~~~");
                        }else{
                            HitvManager.getInstance().getCusEx().cus_set_tp_to_android();
                        }
                    }else{
                        // Outside single-USB-touch mode the same all-clear case turns USB touch
                        // data back on instead of picking a target.
                        setTpStartUsbData();
                    }
                }else if((getTopActivity(mContext)).startsWith("com.selnelor.dtv.")){

                    if(SystemProperties.get( "persist.sys.singleUsbTouch","false").equals("true")){
                        HitvManager.getInstance().getCusEx().cus_set_tp_to_android();
                        Log.i(TAG, "in dtv, tp to android  ~~~~");
                    }else{
                        setTpStartUsbData();
                    }
                }
            }else{
                // At least one overlay is showing, so touch is held on the Android side, either by
                // routing or by stopping USB touch data.
                if(SystemProperties.get( "persist.sys.singleUsbTouch","false").equals("true")){
                    HitvManager.getInstance().getCusEx().cus_set_tp_to_android();
                    Log.i(TAG, "tp to android  ~~~~");
                }else{
                    setTpStopUsbData();
                }

            }
            // Cleared so the next broadcast runs the routing check only if it sets the flag again.
            mCheckTP = false;
        }

    }


    /**
     * Registers this instance against mContext once. The setBackLight and showSettings actions are
     * added but match no branch in onReceive. The "unlock" and "startlock" actions handled there
     * are not part of this filter.
     */
    public void registerUserBroadcast(){

        if(!registerFlag){
            registerFlag = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("xbh.intent.action.setBackLight.standard");
            filter.addAction("xbh.intent.action.setBackLight.energy");
            filter.addAction("xbh.intent.action.setBackLight.auto");
            filter.addAction("xbh.intent.action.setBackLight.custom");
            filter.addAction("xbh.intent.action.showSettings");
            filter.addAction("xbh.QuickSetting.ViewShow");
            filter.addAction("xbh.ATV.SettingActivityShow");
            filter.addAction("xbh.ATV.ViewShow");
            filter.addAction("xbh.unlock.Activity");
            filter.addAction("com.donview.board");
            filter.addAction("xbh.poweroff.viewshow");
            filter.addAction("xbh.bottombar.audioonly");
            filter.addAction("xbh.intent.action.start_ltvmanageservice");

            filter.addAction("com.android.xbh.navigationbar");
            filter.addAction("com.android.xbh.usbView");
            filter.addAction("com.android.xbh.changSrcView");
            filter.addAction("com.xbh.HiAtvOnstop");
            filter.addAction("com.xbh.volumeShow");
            filter.addAction("com.xbh.screen.lock");
            filter.addAction("XBH_NAVIGATION_BAR_SET_SHOW_TIME");
            filter.addAction("com.android.annotation.menu.status");
            mContext.registerReceiver(this, filter);

        }
    }
    /**
     * Unregisters only when the static flag says a registration is active, then clears the flag so
     * registerUserBroadcast can register again.
     */
    public void unRegisterUserBroadcast(){

        if(registerFlag){
            registerFlag = false;
            mContext.unregisterReceiver(this);
        }
    }
    /**
     * Writes the stop command into /proc/zmsg_proc through the factory shell and then reads the
     * file back.
     */
    private void setTpStopUsbData() {
        HitvManager.getInstance().getFactory().shellExcute("echo Stop_Usb_Data > /proc/zmsg_proc");
        HitvManager.getInstance().getFactory().shellExcute("cat /proc/zmsg_proc");
    }

    /**
     * Same two shell steps as setTpStopUsbData with the start command; routing uses it only
     * outside single-USB-touch mode.
     */
    private void setTpStartUsbData() {
        HitvManager.getInstance().getFactory().shellExcute("echo Start_Usb_Data > /proc/zmsg_proc");
        HitvManager.getInstance().getFactory().shellExcute("cat /proc/zmsg_proc");
    }

    private String getTopActivity(Context context)
    {
        ActivityManager manager = ( ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The first running task is the most recent one, so its top activity class name is the one
        // checked by the startsWith calls.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(5);
        // An empty list returns "", so every package-prefix check in onReceive is false and no ATV
        // or DTV branch runs.
        if(runningTaskInfos.size() == 0)
            return "";
        return runningTaskInfos.get(0).topActivity.getClassName();
    }

}
