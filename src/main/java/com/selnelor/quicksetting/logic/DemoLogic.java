/*
 * Builds one off/on row whose key is a demo id. That id serves both as the label's position in
 * demo_mode_arrays and as the id given to PictureInterface. The TV's boolean is turned into 0/1 on
 * read, and only a written 1 switches the demo on.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;
import com.selnelor.quicksetting.interfaces.PictureInterface;

/**
 * One off/on demo row of the demo tab; the demo id is the row's position in demo_mode_arrays.
 */
public abstract class DemoLogic extends BaseLogic {

    protected DemoLogic(Context context, int demo) {
        super(context);
        addOption(getArray(R.array.demo_mode_arrays)[demo], InterfaceValueMaps.on_off, demo);
    }

    @Override
    protected int getValue(int demo) {
        return PictureInterface.isDemoEnable(demo) ? 1 : 0;
    }

    @Override
    protected void setValue(int demo, int value) {
        PictureInterface.enableDemo(demo, value == 1);
    }
}
