/*
 * Passes demo id 4 to DemoLogic, which both labels the row from demo_mode_arrays[4] and switches
 * demo 4 on the TV.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.interfaces.PictureInterface;

/**
 * Demo row 4: DCI demo off/on.
 */
public class DCIDemoLogic extends DemoLogic {

    public DCIDemoLogic(Context context) {
        super(context, PictureInterface.DEMO_DCI);
    }
}
