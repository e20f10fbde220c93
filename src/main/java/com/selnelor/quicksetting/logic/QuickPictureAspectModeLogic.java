/*
 * Reuses AspectLogic unchanged for the aspect ratio entry of the quick menu.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Quick id 3: the aspect ratio.
 */
public class QuickPictureAspectModeLogic extends AspectLogic {

    public QuickPictureAspectModeLogic(Context context) {
        super(context);
    }
}
