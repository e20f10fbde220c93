/*
 * Builds a Video3DLogic with only the DEPTH key, giving one level row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * 3D row 3: 3D depth 0..20.
 */
public class MenuOf3DDepthLogic extends Video3DLogic {

    public MenuOf3DDepthLogic(Context context) {
        super(context, DEPTH);
    }
}
