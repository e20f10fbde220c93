/*
 * Builds an AudioLogic holding only the SUBWOOFER key as its one row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Audio row 8: subwoofer off/on.
 */
public class SubWooferLogic extends AudioLogic {

    public SubWooferLogic(Context context) {
        super(context, SUBWOOFER);
    }
}
