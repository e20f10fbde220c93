/*
 * Base LinearLayout for the menu panels. It holds one listener that subclasses call when their key
 * handling asks to step back or to close the hosting dialog. The constructors only pass through to
 * LinearLayout.
 */
package com.jaldeza.lmusicplayer.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 音频菜单
 */
public class MenuViewsInterface extends LinearLayout {
    public OnBackEventListener mOnBackEventListener = null;
    public interface OnBackEventListener{
        public void onBackEvent();
        public void onDismissDialog();
    }
    public void setOnBackEventListener( OnBackEventListener l){
        mOnBackEventListener = l;
    }


    public MenuViewsInterface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MenuViewsInterface(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MenuViewsInterface(Context context) {
        super(context);
    }


}
