/*
 * Gives AudioLogic the keys that eqKeys() returns with no leading key, unlike SoundModeLogic.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Audio row 1: the equalizer bands 0..100.
 */
public class EQLogic extends AudioLogic {

    public EQLogic(Context context) {
        super(context, eqKeys());
    }
}
