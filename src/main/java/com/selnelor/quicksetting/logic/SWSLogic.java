/*
 * Builds an AudioLogic holding only the SWS key as its one row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Audio row 4: SWS off/on.
 */
public class SWSLogic extends AudioLogic {

    public SWSLogic(Context context) {
        super(context, SWS);
    }
}
