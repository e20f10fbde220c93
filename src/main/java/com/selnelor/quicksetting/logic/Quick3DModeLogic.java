/*
 * Reuses MenuOf3DModeLogic unchanged and gives the same single 3D mode row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Quick id 4: the 3D mode.
 */
public class Quick3DModeLogic extends MenuOf3DModeLogic {

    public Quick3DModeLogic(Context context) {
        super(context);
    }
}
