/*
 * Builds a PictureLogic with only the SHARPNESS key, giving one level row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Picture row 5: sharpness 0..100.
 */
public class SharpnessLogic extends PictureLogic {

    public SharpnessLogic(Context context) {
        super(context, SHARPNESS);
    }
}
