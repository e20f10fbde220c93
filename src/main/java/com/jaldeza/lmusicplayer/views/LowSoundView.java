/*
 * Five-band equalizer panel. It inflates a layout with five vertical seek bars and five value
 * labels. Whenever a bar's progress changes, it sends that band's signed gain to CusExImpl and
 * shows the same number in the band's label. Gains are held as progress shifted by size_Value, so
 * the public setters add the offset and the change callback removes it. Calling a setter therefore
 * also drives the hardware call through onProgressChanged. Only the first bar listens for keys,
 * which it uses to pass back-navigation to the listener held by the base class.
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
 * 低/高音调节
 */
public class LowSoundView extends MenuViewsInterface implements View.OnKeyListener,SeekBar.OnSeekBarChangeListener {
    public MicVerticalSeekBar mEnergView_first_colunm= null;
    public MicVerticalSeekBar mEnergView_sec_colunm= null;
    public MicVerticalSeekBar mEnergView_thir_colunm= null;
    public MicVerticalSeekBar mEnergView_fourth_colunm= null;
    public MicVerticalSeekBar mEnergView_fiveth_colunm= null;
    public MicVerticalSeekBar mEnergView_sixth_colunm= null;
    public MicVerticalSeekBar mEnergView_seventh_colunm= null;
    public TextView first_energy_value_txt= null;
    private int firstValue = -1;
    public TextView sec_energy_value_txt= null;
    private int secondValue = -1;
    public TextView third_energy_value_txt= null;
    private int thirdValue = -1;
    public TextView fourth_energy_value_txt= null;
    private int fourthValue = -1;
    public TextView fifth_energy_value_txt= null;
    private int fifthValue = -1;
    private int vol_value = 0;
    /**
     * Set only here and never changed in the shown code, so every progress change reaches the bass
     * EQ call.
     */
    private boolean isOpen = true;
    /**
     * Offset between seek bar progress and signed gain: progress 0 shows and sends -12, progress
     * 12 gives 0, and progress 24 gives 12.
     */
    private int size_Value = 12;   
    public LowSoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.low_voice, this);
        mEnergView_first_colunm= (MicVerticalSeekBar) v.findViewById(R.id.first_colunm);
        mEnergView_sec_colunm= (MicVerticalSeekBar) v.findViewById(R.id.sec_colunm);
        mEnergView_thir_colunm= (MicVerticalSeekBar) v.findViewById(R.id.thir_colunm);
        mEnergView_fourth_colunm= (MicVerticalSeekBar) v.findViewById(R.id.fourth_colunm);
        mEnergView_fiveth_colunm= (MicVerticalSeekBar) v.findViewById(R.id.fiveth_colunm);
        // Only the first bar gets a key listener, so the left and back handling in onKey applies
        // only while that bar has focus.
        mEnergView_first_colunm.setOnKeyListener(this);        
        mEnergView_first_colunm.setOnSeekBarChangeListener(this);
        mEnergView_sec_colunm.setOnSeekBarChangeListener(this);
        mEnergView_thir_colunm.setOnSeekBarChangeListener(this);
        mEnergView_fourth_colunm.setOnSeekBarChangeListener(this);
        mEnergView_fiveth_colunm.setOnSeekBarChangeListener(this);
        
        // inflate attached the layout to this view and returned it, so looking the labels up on
        // this finds the same views as v.findViewById.
        first_energy_value_txt= (TextView) findViewById(R.id.first_energy_value_txt);
        sec_energy_value_txt= (TextView) findViewById(R.id.sec_energy_value_txt);
        third_energy_value_txt= (TextView) findViewById(R.id.third_energy_value_txt);
        fourth_energy_value_txt= (TextView) findViewById(R.id.fourth_energy_value_txt);
        fifth_energy_value_txt= (TextView) findViewById(R.id.fifth_energy_value_txt);
    }

    public LowSoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LowSoundView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (v.getId()) {
            case R.id.first_colunm:
                // Key-up events are consumed without action, so each press acts once, on key-down.
                if((event.getAction()==KeyEvent.ACTION_UP))
                    return true;
                // Left leaves the panel through the listener and is consumed;
                // setOnBackEventListener is expected to have been called before any key arrives.
                if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
                    mOnBackEventListener.onBackEvent();
                    return true;
                }
                // Back asks the listener to close the dialog, but the method still returns false
                // below, so the key also reaches default handling.
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    mOnBackEventListener.onDismissDialog();
                }

                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored: user moves and setProgress calls from the setters both push the
        // gain, which keeps the label and the hardware in step with the bar.
        switch (seekBar.getId()) {
        case R.id.first_colunm:
        	if(isOpen) {
                // The band index 0 to 4 follows bar order, from first to fifth.
                CusExImpl.getInstance().cus_set_bass_EQ(0, progress-size_Value);
            }
        	first_energy_value_txt.setText(String.valueOf(progress-size_Value));
            break;
        case R.id.sec_colunm:
        	if(isOpen) {
                CusExImpl.getInstance().cus_set_bass_EQ(1, progress-size_Value);
            }
        	sec_energy_value_txt.setText(String.valueOf(progress-size_Value));
            break;
        case R.id.thir_colunm:
        	if(isOpen) {
                CusExImpl.getInstance().cus_set_bass_EQ(2, progress-size_Value);
            }
        	third_energy_value_txt.setText(String.valueOf(progress-size_Value));
            break;
        case R.id.fourth_colunm:
        	if(isOpen) {
                CusExImpl.getInstance().cus_set_bass_EQ(3, progress-size_Value);
            }
        	fourth_energy_value_txt.setText(String.valueOf(progress-size_Value));
            break;
        case R.id.fiveth_colunm:
        	if(isOpen) {
                CusExImpl.getInstance().cus_set_bass_EQ(4, progress-size_Value);
            }
        	fifth_energy_value_txt.setText(String.valueOf(progress-size_Value));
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
     * Takes a signed gain and converts it back to progress. For example, value -3 gives progress
     * 9; if that differs from the current progress, onProgressChanged sends -3 for band 0 and
     * updates the label.
     */
    public void set_first_colunm_Vol_Value(int value) {
    	mEnergView_first_colunm.setProgress(value+size_Value);
    }
    
    public void set_sec_colunm_Vol_Value(int value) {
    	mEnergView_sec_colunm.setProgress(value+size_Value);
    }
    
    public void set_thir_colunm_Vol_Value(int value) {
    	mEnergView_thir_colunm.setProgress(value+size_Value);
    }
    
    public void set_fourth_colunm_Vol_Value(int value) {
    	mEnergView_fourth_colunm.setProgress(value+size_Value);
    }
    
    public void set_fiveth_colunm_Vol_Value(int value) {
    	mEnergView_fiveth_colunm.setProgress(value+size_Value);
    }
}
