/*
 * A LinearLayout that inflates title_view into itself and shows the given title in its title_txt
 * TextView; the text is set once, at construction.
 */
package com.selnelor.quicksetting.quickview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.quicksetting.R;

public class TitleView extends LinearLayout {
    private TextView menuTitleTxt;
    
    public TitleView(Context context, String title) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.title_view, this);
        menuTitleTxt = (TextView) findViewById(R.id.title_txt);
        menuTitleTxt.setText(title);
    }

}
