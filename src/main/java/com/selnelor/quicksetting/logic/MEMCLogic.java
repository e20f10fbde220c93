/*
 * Builds a PictureLogic with only the MEMC key, giving one option row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Picture row 1: MEMC off or level 1-3.
 */
public class MEMCLogic extends PictureLogic {

    public MEMCLogic(Context context) {
        super(context, MEMC);
    }
}
