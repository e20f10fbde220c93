/*
 * Builds a Video3DLogic with only the VIEW key, giving one level row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * 3D row 4: 3D view 0..20.
 */
public class MenuOf3DViewLogic extends Video3DLogic {

    public MenuOf3DViewLogic(Context context) {
        super(context, VIEW);
    }
}
