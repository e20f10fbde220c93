/*
 * Handles broadcasts that ask for a full-window switch of the TV input source, and starts
 * UIService when boot completes. registerAction attaches this instance at runtime using the
 * constructor's context and subscribes onPlayerListener on HitvManager; unRegisterAction undoes
 * both. The limitSelectSource flag is shared between onReceive and the listener: a switch request
 * sets it, and onSelectSourceComplete clears it, so requests that arrive while a switch is in
 * progress are dropped. Requests are ignored while the top activity is the unlock or password
 * screen.
 */
package com.selnelor.quicksetting;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.listener.OnPlayerListener;
import com.selnelor.android.tvapi.vo.TimingInfo;
import com.selnelor.quicksetting.interfaces.SourceManagerInterface;
import com.selnelor.quicksetting.util.Constant;
import com.selnelor.quicksetting.util.ContentProviderImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * key event receiver.
 */
public class KeyEventReceiver extends BroadcastReceiver {

    static private String TAG = "KeyEventReceiver";
    /**
     * Set only by the one-argument constructor. registerAction, unRegisterAction, getTopActivity
     * and the content-provider reads in onReceive all depend on it being non-null.
     */
    private Context mContext = null;
    /**
     * True from the moment a switch is requested until the player reports completion. It is also
     * reset on register and unregister, so a switch left in flight cannot block later requests.
     */
    private boolean limitSelectSource = false;

    /**
     * With this constructor mContext stays null, so getTopActivity returns an empty string and the
     * lock-screen check never matches. The boot branch then relies only on the context passed to
     * onReceive.
     */
    public KeyEventReceiver() {
    }

    public KeyEventReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fully qualified class name of the foreground activity, or an empty string when it
        // cannot be determined.
        String top = getTopActivity();
        // Ignore source switching while the unlock screen is in front
        if (top.equals(Constant.UNLOCK_PACKAGE_NAME) || top.equals(Constant.PASSWORD_PACKAGE_NAME)) {
            return;
        }
        String action = intent.getAction();
        // Boot completion does not depend on the flag or the current source. It only starts
        // UIService with the receiving context.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d(TAG, "-----------ACTION_BOOT_COMPLETED --------------- ");
            Intent serviceIntent = new Intent(context, UIService.class);
            context.startService(serviceIntent);
        } else if (action.equals("com.android.jaldeza.SwitchSourceToATV")) {
            // Every switch branch follows the same pattern. It returns if a switch is pending or
            // if the provider already reports the requested id, and otherwise sets the flag before
            // calling switchSourceFullWindow. For example, pressing HDMI1 twice quickly: the first
            // press sets the flag and requests id 10, and the second press returns at the flag
            // check until onSelectSourceComplete clears it.
            if (limitSelectSource || ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 0) {
                return;
            }
            limitSelectSource = true;
            Log.d(TAG, "-------ATV-----");
            SourceManagerInterface.switchSourceFullWindow(0, context);
        } else if (action.equals("com.android.jaldeza.SwitchSourceToDTV")) {
            if (limitSelectSource || 2 == ContentProviderImpl.getCurSourceFromContentProvider(mContext)) {
                return;
            }
            limitSelectSource = true;
            Log.d(TAG, "-------DTMB-----");
            SourceManagerInterface.switchSourceFullWindow(2, context);
        } else if (action.equals("com.android.jaldeza.SwitchSourceToAV1")) {
            if (limitSelectSource || 3 == ContentProviderImpl.getCurSourceFromContentProvider(mContext)) {
                return;
            }
            limitSelectSource = true;
            Log.d(TAG, "-------AV1-----");
            SourceManagerInterface.switchSourceFullWindow(3, context);
        } else if (action.equals("com.android.jaldeza.SwitchSourceToAV2")) {
            if (limitSelectSource || 4 == ContentProviderImpl.getCurSourceFromContentProvider(mContext)) {
                return;
            }
            limitSelectSource = true;
            Log.d(TAG, "-------AV2-----");
            SourceManagerInterface.switchSourceFullWindow(4, context);
        } else if (action.equals("com.android.jaldeza.SwitchSourceToHDMI1")) {
            if (limitSelectSource || 10 == ContentProviderImpl.getCurSourceFromContentProvider(mContext)) {
                return;
            }
            limitSelectSource = true;
            Log.d(TAG, "-------HDMI1-----");
            SourceManagerInterface.switchSourceFullWindow(10, context);
        } else if (action.equals("com.android.jaldeza.SwitchSourceToHDMI2")) {
            if (limitSelectSource || 11 == ContentProviderImpl.getCurSourceFromContentProvider(mContext)) {
                return;
            }
            limitSelectSource = true;
            Log.d(TAG, "-------HDMI2-----");
            SourceManagerInterface.switchSourceFullWindow(11, context);
        } else if (action.equals("com.android.jaldeza.SwitchSourceToHDMI3")) {
            if (limitSelectSource || 12 == ContentProviderImpl.getCurSourceFromContentProvider(mContext)) {
                return;
            }
            limitSelectSource = true;
            Log.d(TAG, "-------HDMI3-----");
            SourceManagerInterface.switchSourceFullWindow(12, context);
        } else if (action.equals("com.android.jaldeza.SwitchSourceToVGA")) {
            if (limitSelectSource || 6 == ContentProviderImpl.getCurSourceFromContentProvider(mContext)) {
                return;
            }
            limitSelectSource = true;
            Log.d(TAG, "-------VGA-----");
            SourceManagerInterface.switchSourceFullWindow(6, context);
        } else if (action.equals("com.android.jaldeza.SwitchSourceToYPBPR1")) {
            if (limitSelectSource || 8 == ContentProviderImpl.getCurSourceFromContentProvider(mContext)) {
                return;
            }
            limitSelectSource = true;
            Log.d(TAG, "-------YPBPR1-----");
            SourceManagerInterface.switchSourceFullWindow(8, context);
        } else if (action.equals("com.android.jaldeza.SwitchSourceToYPBPR2")) {
            if (limitSelectSource || 9 == ContentProviderImpl.getCurSourceFromContentProvider(mContext)) {
                return;
            }
            limitSelectSource = true;
            Log.d(TAG, "-------YPBPR2-----");
            SourceManagerInterface.switchSourceFullWindow(9, context);
        } else if (action.equals("com.android.jaldeza.SwitchSourceToOPS")) {
            // The pending-switch check and the current-source check are split here, but the
            // outcome matches the other branches.
            if (limitSelectSource) {
                return;
            }
            if (14 == ContentProviderImpl.getCurSourceFromContentProvider(mContext)) {
                return;
            }
            limitSelectSource = true;
            Log.d(TAG, "-------SwitchSourceToOPS-----");
            SourceManagerInterface.switchSourceFullWindow(14, context);
        }
    }

    /**
     * This must run before any switch broadcasts can reach onReceive, and it needs a non-null
     * mContext.
     */
    public void registerAction() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.selnelor.SendHotKey");
        intentFilter.addAction("com.android.jaldeza.SwitchSourceToATV");
        intentFilter.addAction("com.android.jaldeza.SwitchSourceToDTV");
        intentFilter.addAction("com.android.jaldeza.SwitchSourceToAV1");
        intentFilter.addAction("com.android.jaldeza.SwitchSourceToAV2");
        intentFilter.addAction("com.android.jaldeza.SwitchSourceToHDMI1");
        intentFilter.addAction("com.android.jaldeza.SwitchSourceToHDMI2");
        intentFilter.addAction("com.android.jaldeza.SwitchSourceToHDMI3");
        intentFilter.addAction("com.android.jaldeza.SwitchSourceToVGA");
        intentFilter.addAction("com.android.jaldeza.SwitchSourceToYPBPR1");
        intentFilter.addAction("com.android.jaldeza.SwitchSourceToYPBPR2");
        intentFilter.addAction("com.android.jaldeza.SwitchSourceToOPS");
        mContext.registerReceiver(this, intentFilter);
        limitSelectSource = false;
        // The listener is what clears limitSelectSource. Without this registration the flag would
        // stay set after the first switch, and every later request would be ignored until the
        // receiver is registered again.
        HitvManager.getInstance().registerListener(65543, onPlayerListener);
    }

    /**
     * This should only follow a matching registerAction on the same instance. Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    public void unRegisterAction() {
        mContext.unregisterReceiver(this);
        limitSelectSource = false;
        HitvManager.getInstance().unregisterListener(65543, onPlayerListener);
    }

    /**
     * Asks ActivityManager for only the single most recent task and reports the class name of that
     * task's top activity. It returns an empty string when there is no context or no task.
     */
    public String getTopActivity() {
        if (mContext == null) {
            return "";
        }
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String cmpNameTemp;
        if (runningTaskInfos.size() == 0) {
            cmpNameTemp = "";
        } else {
            cmpNameTemp = (runningTaskInfos.get(0).topActivity).getClassName();
        }
        return cmpNameTemp;
    }

    OnPlayerListener onPlayerListener = new OnPlayerListener() {

        @Override
        public void onSelectSourceComplete(int channel_id, int input_source, int result) {
            // The flag is cleared whatever the result value is, so a failed switch also lets new
            // requests through.
            limitSelectSource = false;
            Log.d(TAG, "onSelectSourceComplete");
        }

        @Override
        public void onSelectSource(int input_source) {
            // Only logs. The flag stays set until the completion callback arrives.
            Log.d(TAG, "onSelectSource");
        }

        @Override
        public void onTimmingChanged(TimingInfo timing_info) {
        }

        @Override
        public void onSignalStatus(int status) {
        }

        @Override
        public void onPCAutoAdjustStatus(int status) {
        }

        @Override
        public void onSrcDetectPlugin(ArrayList<Integer> srcList) {
        }

        @Override
        public void onSrcDetectPlugout(ArrayList<Integer> srcList) {
        }

        @Override
        public void onPlayLock(ArrayList<Integer> pidList) {
        }
    };
}
