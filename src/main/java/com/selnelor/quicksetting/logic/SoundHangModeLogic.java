/*
 * Builds an AudioLogic holding only the SOUND_HANG key as its one row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Audio row 10: sound hang mode off/on.
 */
public class SoundHangModeLogic extends AudioLogic {

    public SoundHangModeLogic(Context context) {
        super(context, SOUND_HANG);
    }
}
