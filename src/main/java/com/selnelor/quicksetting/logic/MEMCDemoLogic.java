/*
 * Gives DemoLogic the PictureInterface.DEMO_MEMC id, so reading and writing the toggle all happen
 * there.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.interfaces.PictureInterface;

/**
 * Demo row 0: MEMC demo off/on.
 */
public class MEMCDemoLogic extends DemoLogic {

    public MEMCDemoLogic(Context context) {
        super(context, PictureInterface.DEMO_MEMC);
    }
}
