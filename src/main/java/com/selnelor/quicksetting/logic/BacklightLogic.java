/*
 * Builds a backlight mode row and a custom level row whose values are stored in the content
 * provider rather than read back from the panel. The resulting level is pushed to the panel with
 * PictureInterface.setBacklight. Choosing a mode applies that mode's level, and moving the custom
 * level also switches the stored mode to custom.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;
import com.selnelor.quicksetting.interfaces.PictureInterface;
import com.selnelor.quicksetting.util.ContentProviderImpl;
import com.selnelor.quicksetting.util.Util;

/**
 * Others row 1: the backlight mode (standard, energy saver, auto, custom) and the custom level.
 * Both are kept in the launcher's provider; the level of the chosen mode goes to the panel.
 */
public class BacklightLogic extends BaseLogic {
    private static final int MODE = 0;
    private static final int CUSTOM_VALUE = 1;
    private static final int MODE_CUSTOM = 3;

    public BacklightLogic(Context context) {
        super(context);
        addOption(getArray(R.array.setting_menu_senior)[1], InterfaceValueMaps.backlight_mode, MODE);
        addLevel(mContext.getString(R.string.bl_custom), 100, 0, CUSTOM_VALUE);
    }

    @Override
    protected int getValue(int key) {
        if (key == MODE) {
            return ContentProviderImpl.getBacklightMode(mContext);
        }
        int value = ContentProviderImpl.getBacklightCusValue(mContext);
        // A negative stored custom value falls back to the panel's current level.
        return value < 0 ? PictureInterface.getBacklight() : value;
    }

    @Override
    protected void setValue(int key, int value) {
        if (key == MODE) {
            ContentProviderImpl.setBacklightMode(mContext, value);
            // [2] is the mode's fixed level; -1 keeps the level (auto) or uses the custom one.
            int level = InterfaceValueMaps.backlight_mode[
                    Util.getIndexFromArray(value, InterfaceValueMaps.backlight_mode)][2];
            // For example, mode 1 gives level 50 and writes 50, and mode 2 gives -1 and writes
            // nothing. Mode 3 replaces -1 with the custom value from getValue, which is the
            // panel's current level when none is stored.
            if (value == MODE_CUSTOM) {
                level = getValue(CUSTOM_VALUE);
            }
            if (level >= 0) {
                PictureInterface.setBacklight(level);
            }
        } else {
            ContentProviderImpl.setBacklightCusValue(mContext, value);
            // refresh runs only on a real mode change, so the mode row then shows custom.
            if (ContentProviderImpl.getBacklightMode(mContext) != MODE_CUSTOM) {
                ContentProviderImpl.setBacklightMode(mContext, MODE_CUSTOM);
                refresh();
            }
            PictureInterface.setBacklight(value);
        }
    }
}
