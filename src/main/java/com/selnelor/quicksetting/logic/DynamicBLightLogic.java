/*
 * Shows one on/off row named by the first entry of setting_menu_senior under key 0. getValue turns
 * the dynamic backlight state into option index 1 or 0, and setValue turns it on only when the
 * value is 1.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;
import com.selnelor.quicksetting.interfaces.PictureInterface;

/**
 * Others row 0: dynamic backlight off/on.
 */
public class DynamicBLightLogic extends BaseLogic {

    public DynamicBLightLogic(Context context) {
        super(context);
        addOption(getArray(R.array.setting_menu_senior)[0], InterfaceValueMaps.on_off, 0);
    }

    @Override
    protected int getValue(int key) {
        return PictureInterface.isDynamicBacklightEnable() ? 1 : 0;
    }

    @Override
    protected void setValue(int key, int value) {
        // Any value other than 1, including a value out of range, turns dynamic backlight off.
        PictureInterface.enableDynamicBacklight(value == 1);
    }
}
