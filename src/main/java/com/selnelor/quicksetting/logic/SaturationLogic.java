/*
 * Builds a PictureLogic with only the SATURATION key, giving one level row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Picture row 4: saturation 0..100.
 */
public class SaturationLogic extends PictureLogic {

    public SaturationLogic(Context context) {
        super(context, SATURATION);
    }
}
