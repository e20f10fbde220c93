/*
 * Builds a Video3DLogic with only the MODE key, giving one mode_3d option row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * 3D row 0: the 3D mode (0 = off).
 */
public class MenuOf3DModeLogic extends Video3DLogic {

    public MenuOf3DModeLogic(Context context) {
        super(context, MODE);
    }
}
