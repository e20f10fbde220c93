/*
 * Builds a Video3DLogic with only the TO_2D key, giving one on_off row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * 3D row 2: 3D to 2D off/on.
 */
public class MenuOf3DTo2DLogic extends Video3DLogic {

    public MenuOf3DTo2DLogic(Context context) {
        super(context, TO_2D);
    }
}
