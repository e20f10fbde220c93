/*
 * Passes only DOLBY to AudioLogic, which builds an option row over dolby_mode.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Audio row 11: Dolby mode line or RF.
 */
public class DolbyModeLogic extends AudioLogic {

    public DolbyModeLogic(Context context) {
        super(context, DOLBY);
    }
}
