/*
 * A package-private Dialog whose focus-change callback has an empty body, so focus events passed
 * to it change nothing.
 */
package com.selnelor.quicksetting.quickview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class WifiDialog extends Dialog implements View.OnFocusChangeListener {

    public WifiDialog(Context context) {
        super(context);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        
    }
    
}
