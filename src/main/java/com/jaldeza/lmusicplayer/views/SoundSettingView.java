/*
 * Presents a ten-band equalizer as ten vertical seek bars, each paired with a text label. The
 * constructor inflates the layout and registers this view as both seek-bar listener and key
 * listener on every bar. When a bar moves, onProgressChanged subtracts size_value from the
 * progress, sends the result for band index 0 to 9 through CusExImpl while isOpen is set, and
 * shows it in the bar's label. The set_*_Value methods go the other way, adding size_value to turn
 * a band level into a bar position, which in turn fires onProgressChanged. Pressing right on the
 * last bar hands control back through the inherited back-event listener.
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

public class SoundSettingView extends MenuViewsInterface implements View.OnKeyListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Gates only the call into CusExImpl in onProgressChanged; labels update either way. Nothing
	 * in this class changes it, so it stays true.
	 */
	private boolean isOpen = true;
	
	/**
	 * Offset between bar progress and band level: progress 18 means level 0, progress 0 means -18,
	 * and progress 25 means 7.
	 */
	private int size_value = 18;

	/**
	 * Bars in band order: first_bar drives band 0 and tenth_bar drives band 9.
	 */
	private SoundVerticalSeekBar first_bar = null;
	private SoundVerticalSeekBar sec_bar = null;
	private SoundVerticalSeekBar third_bar = null;
	private SoundVerticalSeekBar fourth_bar = null;
	private SoundVerticalSeekBar fifth_bar = null;

	private SoundVerticalSeekBar sixth_bar = null;
	private SoundVerticalSeekBar seventh_bar = null;
	private SoundVerticalSeekBar eighth_bar = null;
	private SoundVerticalSeekBar nineth_bar = null;
	private SoundVerticalSeekBar tenth_bar = null;

	/**
	 * Labels showing each band's level, matched in the order a, b, c, d, z, x, h, l, o, f to bands
	 * 0 through 9.
	 */
	public TextView vol_value_a = null;
	public TextView vol_value_b = null;
	public TextView vol_value_c = null;
	public TextView vol_value_d = null;
	public TextView vol_value_z = null;

	public TextView vol_value_x = null;
	public TextView vol_value_h = null;
	public TextView vol_value_l = null;
	public TextView vol_value_o = null;
	public TextView vol_value_f = null;

	public SoundSettingView(Context context) 
	{
		this(context, null);
	}

	public SoundSettingView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SoundSettingView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Inflating with this as the root attaches the layout's children to this view, so each
		// findViewById below searches this view's own tree.
		View v = LayoutInflater.from(context).inflate(R.layout.sound_setting, this);

		first_bar = (SoundVerticalSeekBar) v.findViewById(R.id.first_bar);
		first_bar.setOnSeekBarChangeListener(this);
		sec_bar = (SoundVerticalSeekBar) v.findViewById(R.id.sec_bar);
		sec_bar.setOnSeekBarChangeListener(this);
		third_bar = (SoundVerticalSeekBar) v.findViewById(R.id.third_bar);
		third_bar.setOnSeekBarChangeListener(this);
		fourth_bar = (SoundVerticalSeekBar) v.findViewById(R.id.fourth_bar);
		fourth_bar.setOnSeekBarChangeListener(this);
		fifth_bar = (SoundVerticalSeekBar) v.findViewById(R.id.fifth_bar);
		fifth_bar.setOnSeekBarChangeListener(this);

		sixth_bar = (SoundVerticalSeekBar) v.findViewById(R.id.sixth_bar);
		sixth_bar.setOnSeekBarChangeListener(this);
		seventh_bar = (SoundVerticalSeekBar) v.findViewById(R.id.seventh_bar);
		seventh_bar.setOnSeekBarChangeListener(this);
		eighth_bar = (SoundVerticalSeekBar) v.findViewById(R.id.eighth_bar);
		eighth_bar.setOnSeekBarChangeListener(this);
		nineth_bar = (SoundVerticalSeekBar) v.findViewById(R.id.nineth_bar);
		nineth_bar.setOnSeekBarChangeListener(this);
		tenth_bar = (SoundVerticalSeekBar) v.findViewById(R.id.tenth_bar);
		tenth_bar.setOnSeekBarChangeListener(this);

		// Key listening on every bar routes key events through onKey, which acts only on
		// tenth_bar.
		first_bar.setOnKeyListener(this);
		sec_bar.setOnKeyListener(this);
		third_bar.setOnKeyListener(this);
		fourth_bar.setOnKeyListener(this);
		fifth_bar.setOnKeyListener(this);

		sixth_bar.setOnKeyListener(this);
		seventh_bar.setOnKeyListener(this);
		eighth_bar.setOnKeyListener(this);
		nineth_bar.setOnKeyListener(this);
		tenth_bar.setOnKeyListener(this);

		vol_value_a = (TextView) v.findViewById(R.id.vol_value_a);
		vol_value_b = (TextView) v.findViewById(R.id.vol_value_b);
		vol_value_c = (TextView) v.findViewById(R.id.vol_value_c);
		vol_value_d = (TextView) v.findViewById(R.id.vol_value_d);
		vol_value_z = (TextView) v.findViewById(R.id.vol_value_z);
		vol_value_x = (TextView) v.findViewById(R.id.vol_value_x);
		vol_value_h = (TextView) v.findViewById(R.id.vol_value_h);
		vol_value_l = (TextView) v.findViewById(R.id.vol_value_l);
		vol_value_o = (TextView) v.findViewById(R.id.vol_value_o);
		vol_value_f = (TextView) v.findViewById(R.id.vol_value_f);
	}

	/**
	 * Only tenth_bar is handled. On it, every key-up is consumed, and a right key-down calls the
	 * inherited back-event listener and is consumed. All other keys and bars return false and keep
	 * their default handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		switch (v.getId())
		{
		case R.id.tenth_bar:
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				return true;
			}
			
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				
				mOnBackEventListener.onBackEvent();
				
				return true;

			default:
				break;
			}

		default:
			break;
		}
		return false;
	}

	/**
	 * Runs for user drags and for setProgress calls from the setters, since fromUser is not
	 * checked. For example, progress 12 on sixth_bar sends -6 to band 5 and shows "-6" in
	 * vol_value_x.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		switch (seekBar.getId()) 
		{
		case R.id.first_bar:
			// The label below is written even when isOpen is false, so the displayed level can
			// differ from the level sent to the device.
			if(isOpen == true)
			{
				CusExImpl.getInstance().cus_set_sound_EQ(0, progress - size_value);
			}
			vol_value_a.setText(String.valueOf(progress - size_value));
			break;

		case R.id.sec_bar:
			if(isOpen == true)
			{
				CusExImpl.getInstance().cus_set_sound_EQ(1, progress - size_value);
			}
			vol_value_b.setText(String.valueOf(progress - size_value));
			break;

		case R.id.third_bar:
			if(isOpen == true)
			{
				CusExImpl.getInstance().cus_set_sound_EQ(2, progress - size_value);
			}
			vol_value_c.setText(String.valueOf(progress - size_value));
			break;

		case R.id.fourth_bar:
			if(isOpen == true)
			{
				CusExImpl.getInstance().cus_set_sound_EQ(3, progress - size_value);
			}
			vol_value_d.setText(String.valueOf(progress - size_value));
			break;

		case R.id.fifth_bar:
			if(isOpen == true)
			{
				CusExImpl.getInstance().cus_set_sound_EQ(4, progress - size_value);
			}
			vol_value_z.setText(String.valueOf(progress - size_value));
			break;

		case R.id.sixth_bar:
			if(isOpen == true)
			{
				CusExImpl.getInstance().cus_set_sound_EQ(5, progress - size_value);
			}
			vol_value_x.setText(String.valueOf(progress - size_value));
			break;

		case R.id.seventh_bar:
			if(isOpen == true)
			{
				CusExImpl.getInstance().cus_set_sound_EQ(6, progress - size_value);
			}
			vol_value_h.setText(String.valueOf(progress - size_value));
			break;

		case R.id.eighth_bar:
			if(isOpen == true)
			{
				CusExImpl.getInstance().cus_set_sound_EQ(7, progress - size_value);
			}
			vol_value_l.setText(String.valueOf(progress - size_value));
			break;

		case R.id.nineth_bar:
			if(isOpen == true)
			{
				CusExImpl.getInstance().cus_set_sound_EQ(8, progress - size_value);
			}
			vol_value_o.setText(String.valueOf(progress - size_value));
			break;

		case R.id.tenth_bar:
			if(isOpen == true)
			{
				CusExImpl.getInstance().cus_set_sound_EQ(9, progress - size_value);
			}
			vol_value_f.setText(String.valueOf(progress - size_value));
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar){}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar){}

	/**
	 * Inverse of the conversion in onProgressChanged: value -3 becomes progress 15. SeekBar clamps
	 * progress to its range, so a value below -18 lands at progress 0. A change in progress
	 * triggers onProgressChanged, which sends the level on to the equalizer; an unchanged progress
	 * triggers nothing, so nothing is sent.
	 */
	public void set_first_bar_Value(int value) 
	{
		first_bar.setProgress(size_value + value);
	}

	public void set_sec_bar_Value(int value) 
	{
		sec_bar.setProgress(size_value + value);
	}

	public void set_third_bar_Value(int value) 
	{
		third_bar.setProgress(size_value + value);
	}

	public void set_fourth_bar_Value(int value) 
	{
		fourth_bar.setProgress(size_value + value);
	}

	public void set_fifth_bar_Value(int value) 
	{
		fifth_bar.setProgress(size_value + value);
	}

	public void set_sixth_bar_Value(int value) 
	{
		sixth_bar.setProgress(size_value + value);
	}

	public void set_seventh_bar_Value(int value) 
	{
		seventh_bar.setProgress(size_value + value);
	}

	public void set_eighth_bar_Value(int value) 
	{
		eighth_bar.setProgress(size_value + value);
	}

	public void set_nineth_bar_Value(int value) 
	{
		nineth_bar.setProgress(size_value + value);
	}

	/**
	 * Same mapping for band 9; like the other setters, it reaches the equalizer only through the
	 * onProgressChanged callback.
	 */
	public void set_tenth_bar_Value(int value) 
	{
		tenth_bar.setProgress(size_value + value);
	}
	
}
