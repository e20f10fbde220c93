/*
 * Passes SOUND_MODE to eqKeys, so the mode row comes first and the equalizer band rows follow it.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Audio row 0: the sound mode, with the equalizer bands it loads.
 */
public class SoundModeLogic extends AudioLogic {

    public SoundModeLogic(Context context) {
        super(context, eqKeys(SOUND_MODE));
    }
}
