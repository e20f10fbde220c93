/*
 * Shows one on_off row named by the Freeze string under key 0. getValue turns the freeze state
 * into index 1 or 0, and setValue freezes the picture only when the value is 1.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;
import com.selnelor.quicksetting.interfaces.PictureInterface;

/**
 * Quick id 8: picture freeze off/on.
 */
public class QuickFreezeModeLogic extends BaseLogic {

    public QuickFreezeModeLogic(Context context) {
        super(context);
        addOption(mContext.getString(R.string.Freeze), InterfaceValueMaps.on_off, 0);
    }

    @Override
    protected int getValue(int key) {
        return PictureInterface.isFreezeEnable() ? 1 : 0;
    }

    @Override
    protected void setValue(int key, int value) {
        // Any value other than 1 unfreezes the picture.
        PictureInterface.enableFreeze(value == 1);
    }
}
