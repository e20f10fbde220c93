/*
 * Builds a Video3DLogic with only the LR_SWITCH key, giving one on_off row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * 3D row 1: left/right switch off/on.
 */
public class MenuOf3DLRSwitchLogic extends Video3DLogic {

    public MenuOf3DLRSwitchLogic(Context context) {
        super(context, LR_SWITCH);
    }
}
