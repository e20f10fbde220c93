/*
 * Adds nothing beyond passing CONTRAST to the PictureLogic constructor.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Picture row 3: contrast 0..100.
 */
public class ContrastLogic extends PictureLogic {

    public ContrastLogic(Context context) {
        super(context, CONTRAST);
    }
}
