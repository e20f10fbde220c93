/*
 * Builds an AudioLogic holding only the SUBWOOFER_VOL key as its one row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Audio row 9: subwoofer volume 0..100.
 */
public class SubWooferVolLogic extends AudioLogic {

    public SubWooferVolLogic(Context context) {
        super(context, SUBWOOFER_VOL);
    }
}
