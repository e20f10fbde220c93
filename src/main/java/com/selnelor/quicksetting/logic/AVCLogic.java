/*
 * A single AVC off/on row; AudioLogic does all reading and writing.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Audio row 5: AVC off/on.
 */
public class AVCLogic extends AudioLogic {

    public AVCLogic(Context context) {
        super(context, AVC);
    }
}
