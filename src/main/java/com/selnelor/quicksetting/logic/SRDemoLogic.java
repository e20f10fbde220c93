/*
 * Gives DemoLogic the PictureInterface.DEMO_SR id, so reading and writing the toggle all happen
 * there.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.interfaces.PictureInterface;

/**
 * Demo row 5: SR demo off/on.
 */
public class SRDemoLogic extends DemoLogic {

    public SRDemoLogic(Context context) {
        super(context, PictureInterface.DEMO_SR);
    }
}
