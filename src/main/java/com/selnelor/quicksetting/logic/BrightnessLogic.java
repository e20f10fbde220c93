/*
 * Adds nothing beyond passing BRIGHTNESS to the PictureLogic constructor.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Picture row 2: brightness 0..100.
 */
public class BrightnessLogic extends PictureLogic {

    public BrightnessLogic(Context context) {
        super(context, BRIGHTNESS);
    }
}
