/*
 * Builds the single ARC row through AudioLogic. The static flag is read from the TV when the class
 * loads and is then rewritten whenever AudioLogic reads or writes ARC.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.interfaces.AudioInterface;

/**
 * Audio row 12: ARC off/on.
 */
public class ARCLogic extends AudioLogic {
    /** ARC is on; the setting menu greys and skips rows by it. Kept current by the ARC row. */
    public static boolean ARConoff = AudioInterface.isArcEnable();

    public ARCLogic(Context context) {
        super(context, ARC);
    }
}
