/*
 * Builds an AudioLogic holding only the SPDIF_DELAY key, and all reads and writes go there.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Audio row 7: SPDIF delay 0..250.
 */
public class SPDIFDelayLogic extends AudioLogic {

    public SPDIFDelayLogic(Context context) {
        super(context, SPDIF_DELAY);
    }
}
