/*
 * Builds an AudioLogic holding only the SPDIF key, and all reads and writes go there.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Audio row 6: SPDIF output off, PCM or RAW.
 */
public class SPDIFLogic extends AudioLogic {

    public SPDIFLogic(Context context) {
        super(context, SPDIF);
    }
}
