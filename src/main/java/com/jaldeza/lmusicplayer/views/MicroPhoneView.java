/*
 * Microphone settings panel with three vertical bars: left microphone volume, right microphone
 * volume and a bass volume. Each progress change is sent straight to CusExImpl with no offset and
 * echoed as text in the bar's label. The setters move a bar and so, through the same callback,
 * also push the value. All three bars register the key listener, but only the left bar acts on
 * keys, forwarding left and back presses to the listener held by the base class.
 */
package com.jaldeza.lmusicplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnelor.android.tvapi.impl.CusExImpl;
import com.selnelor.quicksetting.R;
import com.jaldeza.lmusicplayer.interfaces.MenuViewsInterface;

/**
 * 麦克风对话框
 */
public class MicroPhoneView extends MenuViewsInterface implements View.OnKeyListener,View.OnFocusChangeListener,SeekBar.OnSeekBarChangeListener {

    /**
     * Set only here, so every progress change reaches CusExImpl.
     */
    private boolean isOpen = true;
    public VolVerticalSeekBar low_vol_bar= null;
    public TextView low_vol_value_txt= null;
    public MicVerticalSeekBar left_micro_bar= null;
    public TextView left_micro_value= null;
    public TextView right_micro_value= null;
    public MicVerticalSeekBar right_micro_bar= null;
    public MicroPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.microphone_setting, this);
        left_micro_bar= (MicVerticalSeekBar) v.findViewById(R.id.left_micro_bar);
        left_micro_bar.setOnKeyListener(this);
        // Only the left bar gets the focus listener.
        left_micro_bar.setOnFocusChangeListener(this);
        left_micro_bar.setOnSeekBarChangeListener(this);

        left_micro_value= (TextView) v.findViewById(R.id.left_micro_value);

        right_micro_bar= (MicVerticalSeekBar) v.findViewById(R.id.right_micro_bar);
        right_micro_bar.setOnKeyListener(this);
        right_micro_bar.setOnSeekBarChangeListener(this);
        right_micro_value= (TextView) v.findViewById(R.id.right_micro_value);
        

        low_vol_bar= (VolVerticalSeekBar) v.findViewById(R.id.low_vol_bar);
        low_vol_bar.setOnSeekBarChangeListener(this);
        low_vol_bar.setOnKeyListener(this);
        low_vol_value_txt=(TextView)v.findViewById(R.id.low_vol_value_txt);
    }

    public MicroPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MicroPhoneView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (v.getId()) {
            case R.id.left_micro_bar:
                // Key-up is consumed so each press acts once, on key-down. Left is consumed after
                // asking the listener to step back. Back asks it to close the dialog yet returns
                // false, so default handling still sees the key. The listener is expected to be
                // set before a key arrives.
                if((event.getAction()==KeyEvent.ACTION_UP))
                    return true;
                if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
                 mOnBackEventListener.onBackEvent();
                return true;
                }
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    mOnBackEventListener.onDismissDialog();
                }
                break;
            // Keys on the right and bass bars return false, leaving them to the bar's own
            // handling.
            case R.id.right_micro_bar:
                
                break;
            case R.id.low_vol_bar:
                
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.left_micro_bar:
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so values set through the setters are pushed as well as user
        // moves.
        switch (seekBar.getId()) {
            case R.id.left_micro_bar:
            	if(isOpen) {
                    // Channel 0 is the left microphone and channel 1 the right, as passed to
                    // cus_set_misc_volume.
                    CusExImpl.getInstance().cus_set_misc_volume(0, progress);
                }
                left_micro_value.setText(String.valueOf(progress));
                break;
            case R.id.right_micro_bar:
            	if(isOpen) {
                    CusExImpl.getInstance().cus_set_misc_volume(1, progress);
                }
                right_micro_value.setText(String.valueOf(progress));
                break;
            case R.id.low_vol_bar:
            	if(isOpen) {
                    CusExImpl.getInstance().cus_set_bass_volume(progress);
                }
                low_vol_value_txt.setText(String.valueOf(progress));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
    }
    
    /**
     * Moves the bass bar; if the progress actually changes, onProgressChanged sends it and updates
     * low_vol_value_txt.
     */
    public void setLowVolValue(int value) {
    	low_vol_bar.setProgress(value);
    }
    
    public void set_Left_Micro_Vol_Value(int value) {
    	left_micro_bar.setProgress(value);
    }
    
    public void set_Right_Micro_Vol_Value(int value) {
    	right_micro_bar.setProgress(value);
    }
}
