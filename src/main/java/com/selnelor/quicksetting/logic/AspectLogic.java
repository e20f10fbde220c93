/*
 * Adds nothing beyond passing ASPECT to the PictureLogic constructor.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Picture row 6 and quick id 6: the aspect ratio.
 */
public class AspectLogic extends PictureLogic {

    public AspectLogic(Context context) {
        super(context, ASPECT);
    }
}
