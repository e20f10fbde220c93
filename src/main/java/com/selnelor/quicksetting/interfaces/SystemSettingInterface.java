/*
 * Forwards key events and the signal-listener switch to the system-setting part of the HitvManager
 * singleton. It fetches that part afresh on each call and passes values through unchanged.
 */
package com.selnelor.quicksetting.interfaces;

import com.selnelor.android.tvapi.HitvManager;

/** System settings on the TV. */
public class SystemSettingInterface {
    public static void sendKeyEvent(int keyCode) {
        HitvManager.getInstance().getSystemSetting().sendKeyEvent(keyCode);
    }

    public static boolean isSignalListenerEnable() {
        return HitvManager.getInstance().getSystemSetting().isSignalListenerEnable();
    }

    public static void enableSignalListener(boolean on) {
        HitvManager.getInstance().getSystemSetting().enableSignalListener(on);
    }
}
