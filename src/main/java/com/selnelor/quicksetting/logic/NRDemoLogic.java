/*
 * Gives DemoLogic the PictureInterface.DEMO_NR id, so reading and writing the toggle all happen
 * there.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.interfaces.PictureInterface;

/**
 * Demo row 2: NR demo off/on.
 */
public class NRDemoLogic extends DemoLogic {

    public NRDemoLogic(Context context) {
        super(context, PictureInterface.DEMO_NR);
    }
}
