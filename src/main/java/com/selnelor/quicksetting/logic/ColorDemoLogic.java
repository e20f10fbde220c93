/*
 * Passes demo id 1 to DemoLogic, which both labels the row from demo_mode_arrays[1] and switches
 * demo 1 on the TV.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.interfaces.PictureInterface;

/**
 * Demo row 1: color demo off/on.
 */
public class ColorDemoLogic extends DemoLogic {

    public ColorDemoLogic(Context context) {
        super(context, PictureInterface.DEMO_COLOR);
    }
}
