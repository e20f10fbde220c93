/*
 * Reuses PictureModeLogic, so the quick entry also carries the four level rows beneath the mode.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Quick id 1: the picture mode (its first row).
 */
public class QuickPictureModeLogic extends PictureModeLogic {

    public QuickPictureModeLogic(Context context) {
        super(context);
    }
}
