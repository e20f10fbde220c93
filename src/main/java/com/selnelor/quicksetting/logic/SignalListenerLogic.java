/*
 * Shows one on/off row named by the third entry of setting_menu_senior under key 0. getValue turns
 * the signal listener state into index 1 or 0, and setValue turns it on only when the value is 1.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;
import com.selnelor.quicksetting.interfaces.SystemSettingInterface;

/**
 * Others row 2: signal listener off/on.
 */
public class SignalListenerLogic extends BaseLogic {

    public SignalListenerLogic(Context context) {
        super(context);
        addOption(getArray(R.array.setting_menu_senior)[2], InterfaceValueMaps.on_off, 0);
    }

    @Override
    protected int getValue(int key) {
        return SystemSettingInterface.isSignalListenerEnable() ? 1 : 0;
    }

    @Override
    protected void setValue(int key, int value) {
        // Any value other than 1 turns the signal listener off.
        SystemSettingInterface.enableSignalListener(value == 1);
    }
}
