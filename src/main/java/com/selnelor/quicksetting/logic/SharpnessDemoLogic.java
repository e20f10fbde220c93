/*
 * Gives DemoLogic the PictureInterface.DEMO_SHARPNESS id, so reading and writing the toggle all
 * happen there.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.interfaces.PictureInterface;

/**
 * Demo row 3: sharpness demo off/on.
 */
public class SharpnessDemoLogic extends DemoLogic {

    public SharpnessDemoLogic(Context context) {
        super(context, PictureInterface.DEMO_SHARPNESS);
    }
}
