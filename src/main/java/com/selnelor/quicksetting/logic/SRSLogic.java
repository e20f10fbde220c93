/*
 * Builds an AudioLogic holding only the SRS key as its one row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Audio row 3: SRS off/on.
 */
public class SRSLogic extends AudioLogic {

    public SRSLogic(Context context) {
        super(context, SRS);
    }
}
