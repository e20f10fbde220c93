/*
 * Passes demo id 6 to DemoLogic, which both labels the row from demo_mode_arrays[6] and switches
 * demo 6 on the TV.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.interfaces.PictureInterface;

/**
 * Demo row 6: DBDR demo off/on.
 */
public class DBDRDemoLogic extends DemoLogic {

    public DBDRDemoLogic(Context context) {
        super(context, PictureInterface.DEMO_DBDR);
    }
}
