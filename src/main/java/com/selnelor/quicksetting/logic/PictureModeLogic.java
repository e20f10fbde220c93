/*
 * Builds one logic with the mode row first and its four level rows beneath it, so a mode change
 * refreshes them together.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Picture row 0: the picture mode, with the levels it loads (brightness, contrast, saturation, sharpness).
 */
public class PictureModeLogic extends PictureLogic {

    public PictureModeLogic(Context context) {
        super(context, PICTURE_MODE, BRIGHTNESS, CONTRAST, SATURATION, SHARPNESS);
    }
}
