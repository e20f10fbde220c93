/*
 * Reuses SoundModeLogic, so the quick entry also carries the equalizer band rows.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Quick id 2: the sound mode (its first row).
 */
public class QuickSoundModeLogic extends SoundModeLogic {

    public QuickSoundModeLogic(Context context) {
        super(context);
    }
}
