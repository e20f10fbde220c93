/*
 * Builds a full-screen audio settings panel with three tabs (microphone, sound effect and bass)
 * whose content area swaps between a MicroPhoneView, a SoundSettingView and a LowSoundView. Focus
 * on a tab button drives the panel. onFocusChange records pageID, rebuilds the tab's view if its
 * field is null, fills it with values read from CusExImpl, shows either the restore button or the
 * five preset buttons, and places the view in container_view. Losing focus nulls that field, so
 * the next visit builds the view again. onClick applies a preset effect id or resets defaults,
 * onKey steers D-pad moves between tabs and presets, and a BACK key asks the hosting UIService to
 * remove the panel.
 */
package com.selnelor.quicksetting.quickview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnelor.android.tvapi.impl.CusExImpl;
import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.UIService;
import com.selnelor.quicksetting.interfaces.ViewAddableInterface;
import com.jaldeza.lmusicplayer.interfaces.MenuViewsInterface;
import com.jaldeza.lmusicplayer.views.LowSoundView;
import com.jaldeza.lmusicplayer.views.MicroPhoneView;
import com.jaldeza.lmusicplayer.views.SoundSettingView;

/**
 * The class is its own click, focus and key listener, so each of the three callbacks switches on
 * the view id to serve every button. ViewAddableInterface supplies UIService with the panel's
 * position, size and removal hooks.
 */
public class LMusicPlayerView extends LinearLayout implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, ViewAddableInterface {
	/**
	 * Chooses between live values from CusExImpl and fixed fallback numbers in the focus handlers,
	 * and gates the CusExImpl writes done by restore. It starts true and is only read in this
	 * class.
	 */
	private boolean isOpen = true;

	private Context mContext = null;
	/**
	 * Shows one settings view at a time. Every switch calls removeAllViews before addView, which
	 * also keeps a view that is already a child from being added a second time, something Android
	 * rejects with an exception.
	 */
	private RelativeLayout container_view = null;
	private Button microphone_setting_btn = null;
	private Button low_voice_setting_btn = null;
	private Button sound_setting = null;
	private Button restore_btn = null;
	/**
	 * These three content views are built lazily. Focus loss and preset clicks set the fields to
	 * null, and the next tab focus or restore click recreates them through the create methods.
	 */
	private MicroPhoneView mMicroPhoneView = null;
	private LowSoundView mLowSoundView = null;
	private SoundSettingView mSoundSettingView = null;
	private Button popular_model_btn = null;
	private Button rock_model_btn = null;
	private Button classical_model_btn = null;
	private Button custom_btn = null;
	private Button game_btn = null;
	/**
	 * The tab that last gained focus: 0 is microphone, 1 is sound effect, 2 is bass. Restore uses
	 * it to pick which page to reset and which field to drop when it loses focus.
	 */
	private int pageID = 0;
	/**
	 * The current preset, one of the constants below. It uses the same numbering as the effect id
	 * each data method passes to cus_set_effect_id, so a value read back from cus_get_effect_id
	 * can be stored here directly.
	 */
	private int whichModel = 0;
	/**
	 * Set when custom_btn is clicked and cleared when the sound tab regains focus. onKey reads it
	 * so that LEFT from a clicked custom button leaves focus movement to the framework instead of
	 * jumping to the sound tab.
	 */
	private boolean isClicked = false;
	/**
	 * Preset numbers 0 to 4 serve both as whichModel values and as the effect ids sent to
	 * CusExImpl. The buttons map custom to CUSTOM, rock to MUSIC, classical to MOVIE, game to GAME
	 * and popular to NEWS.
	 */
	private static final int CUSTOM_MODEL = 0;
	private static final int MUSIC_MODEL = 1;
	private static final int MOVIE_MODEL = 2;
	private static final int GAME_MODEL = 3;
	private static final int NEWS_MODEL = 4;
	
	/**
	 * Back listener shared by every SoundSettingView built in this class, so backing out of the
	 * equalizer returns focus to custom_btn. The microphone and bass views get their own
	 * listeners, which point at their tab buttons.
	 */
	MenuViewsInterface.OnBackEventListener monBackEventListener = new MenuViewsInterface.OnBackEventListener() {
		@Override
		public void onBackEvent() {
			custom_btn.requestFocus();
		}
		@Override
		public void onDismissDialog() {
		}
	};
	
	/**
	 * Stored only for UIService through the two ViewAddableInterface accessors below; nothing else
	 * in this class reads it.
	 */
	private boolean isAddedToWmanager = false;

	@Override
	public boolean isAddedToWmanager() {
		return isAddedToWmanager;
	}

	@Override
	public void setAddedToWmanager(boolean isAddedToWmanager) {
		this.isAddedToWmanager = isAddedToWmanager;
	}
	

	/**
	 * Created with the constructing thread's Looper, so handleMessage runs there. Any message it
	 * receives removes the panel from UIService, and removeMsg cancels pending messages with what
	 * 0, so each key press drops a queued removal.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mMainService.removeView(LMusicPlayerView.this);
		}
	};

	@Override
	public void removeMsg() {
		mHandler.removeMessages(0);
	}

	@Override
	public void sendDisappearMsg() {
	}

	@Override
	public int getViewAddableX() {
		// getDimension returns pixels for the current density as a float, and the cast drops the
		// fraction, so 12.75 becomes 12.
		return (int) getResources().getDimension(R.dimen.source_view_x);
	}

	@Override
	public int getViewAddableY() {
		return (int) getResources().getDimension(R.dimen.source_view_y);
	}

	@Override
	public int getViewAddableWidth() {
		// MATCH_PARENT is -1, so the panel asks for the full width and height of its window.
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getViewAddableHeight() {
		return LayoutParams.MATCH_PARENT;
	}
	
	/**
	 * Host service taken from the constructor's Context. The panel calls it to remove itself on
	 * BACK and from mHandler.
	 */
	private UIService mMainService;

	/**
	 * Requires a Context that is a UIService; any other Context makes the cast throw
	 * ClassCastException. The layout is inflated directly into this LinearLayout and initView
	 * binds the buttons. The create calls then replace the microphone and bass views made in
	 * initView with copies whose back key returns focus to their tab. createSoundSetting keeps the
	 * sound view that initView already built, because that field is no longer null.
	 */
	public LMusicPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mMainService = (UIService) context;
		mContext = context;
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.lmusic_player_layout, this);
		initView(view);
		
		createMicroPhoneView();
		createSoundSetting();
		createLowSoundView();
		
		// Seeds the microphone page before any focus event. The bass volume and both microphone
		// channels (index 0 left, index 1 right) are each read from CusExImpl twice, once for the
		// label text and once for the control.
		mMicroPhoneView.low_vol_value_txt
				.setText(String.valueOf(CusExImpl.getInstance().cus_get_bass_volume()));
		mMicroPhoneView.setLowVolValue(CusExImpl.getInstance().cus_get_bass_volume());
		mMicroPhoneView.left_micro_value
				.setText(String.valueOf(CusExImpl.getInstance().cus_get_misc_volume(0)));
		mMicroPhoneView.set_Left_Micro_Vol_Value(CusExImpl.getInstance()
				.cus_get_misc_volume(0));// left
		mMicroPhoneView.right_micro_value
				.setText(String.valueOf(CusExImpl.getInstance().cus_get_misc_volume(1)));
		mMicroPhoneView.set_Right_Micro_Vol_Value(CusExImpl.getInstance()
				.cus_get_misc_volume(1));// right

		// Starts on the microphone tab with restore as the only side button shown, and ends by
		// requesting focus for that tab.
		restore_btn.setVisibility(View.VISIBLE);
		custom_btn.setVisibility(View.GONE);
		popular_model_btn.setVisibility(View.GONE);
		rock_model_btn.setVisibility(View.GONE);
		classical_model_btn.setVisibility(View.GONE);
		microphone_setting_btn.setTextColor(Color.BLACK);
		microphone_setting_btn.setBackground(mContext.getResources().getDrawable(R.drawable.lmusic_menu_bg_unfocus));
		// Color.alpha(Color.BLACK) returns 255, the alpha byte of 0xFF000000. Used as a color, 255
		// is 0x000000FF, whose alpha is 0, so these backgrounds come out fully transparent.
		low_voice_setting_btn.setBackgroundColor(Color.alpha(Color.BLACK));
		low_voice_setting_btn.setTextColor(Color.WHITE);
		sound_setting.setBackgroundColor(Color.alpha(Color.BLACK));
		sound_setting.setTextColor(Color.WHITE);
		
		container_view.removeAllViews();
		container_view.addView(mMicroPhoneView);
		microphone_setting_btn.requestFocus();

	}

	/**
	 * Always builds a new LowSoundView and discards any earlier one, then wires its back key to
	 * return focus to the bass tab.
	 */
	public void createLowSoundView() {
		mLowSoundView = new LowSoundView(mContext);
		mLowSoundView.setOnBackEventListener(new MenuViewsInterface.OnBackEventListener() {
			@Override
			public void onBackEvent() {
				low_voice_setting_btn.requestFocus();
			}
			@Override
			public void onDismissDialog() {
			}
		});
	}

	/**
	 * Always replaces mMicroPhoneView, which lets restore rebuild the page from scratch. The back
	 * key from the new view returns focus to the microphone tab.
	 */
	public void createMicroPhoneView() {
		mMicroPhoneView = new MicroPhoneView(mContext);
		mMicroPhoneView.setOnBackEventListener(new MenuViewsInterface.OnBackEventListener() {
			@Override
			public void onBackEvent() {
				microphone_setting_btn.requestFocus();
			}
			@Override
			public void onDismissDialog() {
			}
		});
	}

	/**
	 * Unlike the other two create methods, this one builds only when the field is null, so an
	 * existing sound view keeps its current bars.
	 */
	public void createSoundSetting() {
		if (mSoundSettingView == null) {
			mSoundSettingView = new SoundSettingView(mContext);
			mSoundSettingView.setOnBackEventListener(monBackEventListener);
		}
	}

	/**
	 * Listeners are not uniform. low_voice_setting_btn has no key listener, sound_setting has no
	 * click listener, and the five preset buttons have no focus listener, so those events never
	 * reach this class for those buttons.
	 */
	private void initView(View view) {
		container_view = (RelativeLayout) view
				.findViewById(R.id.container_view);
		microphone_setting_btn = (Button) view
				.findViewById(R.id.microphone_setting);
		microphone_setting_btn.setOnKeyListener(this);
		microphone_setting_btn.setOnClickListener(this);
		microphone_setting_btn.setOnFocusChangeListener(this);

		low_voice_setting_btn = (Button) view
				.findViewById(R.id.low_voice_setting);
		low_voice_setting_btn.setOnClickListener(this);
		low_voice_setting_btn.setOnFocusChangeListener(this);

		sound_setting = (Button) view.findViewById(R.id.sound_setting);
		sound_setting.setOnKeyListener(this);
		sound_setting.setOnFocusChangeListener(this);

		restore_btn = (Button) view.findViewById(R.id.restore_btn);
		restore_btn.setOnKeyListener(this);
		restore_btn.setOnClickListener(this);
		restore_btn.setOnFocusChangeListener(this);
		// These instances have no back listeners; they make the fields non-null right after
		// inflation, and the constructor replaces the microphone and bass ones.
		mMicroPhoneView = new MicroPhoneView(mContext);
		mLowSoundView = new LowSoundView(mContext);
		if (mSoundSettingView == null) {
			mSoundSettingView = new SoundSettingView(mContext);
			mSoundSettingView.setOnBackEventListener(monBackEventListener);
		}

		popular_model_btn = (Button) view.findViewById(R.id.popular_model_btn);
		rock_model_btn = (Button) view.findViewById(R.id.rock_model_btn);
		classical_model_btn = (Button) view
				.findViewById(R.id.classical_model_btn);
		custom_btn = (Button) view.findViewById(R.id.custom_btn);
		game_btn = (Button) view.findViewById(R.id.game_model_btn);
		popular_model_btn.setOnClickListener(this);
		rock_model_btn.setOnClickListener(this);
		classical_model_btn.setOnClickListener(this);
		custom_btn.setOnClickListener(this);
		game_btn.setOnClickListener(this);
		custom_btn.setOnKeyListener(this);
		popular_model_btn.setOnKeyListener(this);
		rock_model_btn.setOnKeyListener(this);
		classical_model_btn.setOnKeyListener(this);
		game_btn.setOnKeyListener(this);
	}

	@Override
	public void onClick(View v) {
		// Handles restore and the five presets. The microphone and bass tab buttons also send
		// clicks here but fall to default and do nothing.
		switch (v.getId()) {
		case R.id.restore_btn:
			// set default
			if (pageID == 0) {
				createMicroPhoneView();
				mMicroPhoneView.low_vol_value_txt.setText(String.valueOf(25));
				mMicroPhoneView.setLowVolValue(25);
				mMicroPhoneView.left_micro_value.setText(String.valueOf(12));
				mMicroPhoneView.set_Left_Micro_Vol_Value(12);
				mMicroPhoneView.right_micro_value.setText(String.valueOf(12));
				mMicroPhoneView.set_Right_Micro_Vol_Value(12);
				container_view.removeAllViews();
				container_view.addView(mMicroPhoneView);
			} else if (pageID == 1) {
				// Page 1 is reachable here only after custom_btn has made restore visible again.
				// createSoundSetting builds a fresh view only when focus loss or a preset click
				// has nulled the field; otherwise the existing view is zeroed in place.
				createSoundSetting();
				mSoundSettingView.set_first_bar_Value(0);
				mSoundSettingView.set_sec_bar_Value(0);
				mSoundSettingView.set_third_bar_Value(0);
				mSoundSettingView.set_fourth_bar_Value(0);
				mSoundSettingView.set_fifth_bar_Value(0);
				mSoundSettingView.set_sixth_bar_Value(0);
				mSoundSettingView.set_seventh_bar_Value(0);
				mSoundSettingView.set_eighth_bar_Value(0);
				mSoundSettingView.set_nineth_bar_Value(0);
				mSoundSettingView.set_tenth_bar_Value(0);
				mSoundSettingView.vol_value_a.setText(String.valueOf(0));
				mSoundSettingView.vol_value_b.setText(String.valueOf(0));
				mSoundSettingView.vol_value_c.setText(String.valueOf(0));
				mSoundSettingView.vol_value_d.setText(String.valueOf(0));
				mSoundSettingView.vol_value_f.setText(String.valueOf(0));
				mSoundSettingView.vol_value_h.setText(String.valueOf(0));
				mSoundSettingView.vol_value_l.setText(String.valueOf(0));
				mSoundSettingView.vol_value_o.setText(String.valueOf(0));
				mSoundSettingView.vol_value_x.setText(String.valueOf(0));
				mSoundSettingView.vol_value_z.setText(String.valueOf(0));
				// The view is added again so that a freshly created page becomes the shown child
				// in place of whatever was there.
				container_view.removeAllViews();
				container_view.addView(mSoundSettingView);
			} else if (pageID == 2) {
				createLowSoundView();
				mLowSoundView.first_energy_value_txt.setText(String.valueOf(0));
				mLowSoundView.sec_energy_value_txt.setText(String.valueOf(0));
				mLowSoundView.third_energy_value_txt.setText(String.valueOf(0));
				mLowSoundView.fourth_energy_value_txt.setText(String.valueOf(0));
				mLowSoundView.fifth_energy_value_txt.setText(String.valueOf(0));
				mLowSoundView.set_first_colunm_Vol_Value(0);
				mLowSoundView.set_sec_colunm_Vol_Value(0);
				mLowSoundView.set_thir_colunm_Vol_Value(0);
				mLowSoundView.set_fourth_colunm_Vol_Value(0);
				mLowSoundView.set_fiveth_colunm_Vol_Value(0);
				container_view.removeAllViews();
				container_view.addView(mLowSoundView);
			}
			// Unlike the UI reset above, this writes defaults for every page whatever pageID is.
			// Microphone channels 0 and 1 get 12, bass volume gets 25, and bass EQ bands 0 to 4
			// and sound EQ bands 0 to 9 all get 0.
			if (isOpen) {
				CusExImpl.getInstance().cus_set_misc_volume(0, 12);
				CusExImpl.getInstance().cus_set_misc_volume(1, 12);
				CusExImpl.getInstance().cus_set_bass_volume(25);
				CusExImpl.getInstance().cus_set_bass_EQ(0, 0);
				CusExImpl.getInstance().cus_set_bass_EQ(1, 0);
				CusExImpl.getInstance().cus_set_bass_EQ(2, 0);
				CusExImpl.getInstance().cus_set_bass_EQ(3, 0);
				CusExImpl.getInstance().cus_set_bass_EQ(4, 0);
				CusExImpl.getInstance().cus_set_sound_EQ(0, 0);
				CusExImpl.getInstance().cus_set_sound_EQ(1, 0);
				CusExImpl.getInstance().cus_set_sound_EQ(2, 0);
				CusExImpl.getInstance().cus_set_sound_EQ(3, 0);
				CusExImpl.getInstance().cus_set_sound_EQ(4, 0);
				CusExImpl.getInstance().cus_set_sound_EQ(5, 0);
				CusExImpl.getInstance().cus_set_sound_EQ(6, 0);
				CusExImpl.getInstance().cus_set_sound_EQ(7, 0);
				CusExImpl.getInstance().cus_set_sound_EQ(8, 0);
				CusExImpl.getInstance().cus_set_sound_EQ(9, 0);
			}
			break;

		case R.id.custom_btn:
			// Custom is the only preset that shows restore, so its bars can be zeroed. isClicked
			// changes how LEFT behaves from this button.
			isClicked = true;
			whichModel = CUSTOM_MODEL;
			restore_btn.setVisibility(View.VISIBLE);
			// The view must exist before customData writes into it. After it joins the container
			// the field is nulled, so the next sound tab focus builds a new view instead of using
			// this child.
			if (mSoundSettingView == null) {
				mSoundSettingView = new SoundSettingView(mContext);
				mSoundSettingView.setOnBackEventListener(monBackEventListener);
			}
			customData();
			container_view.removeAllViews();
			container_view.addView(mSoundSettingView);
			mSoundSettingView = null;
			break;

		case R.id.rock_model_btn:
			// Rock selects MUSIC_MODEL, which is effect id 1, and hides restore. The same create,
			// fill, show and null sequence as custom follows.
			whichModel = MUSIC_MODEL;
			restore_btn.setVisibility(View.GONE);
			if (mSoundSettingView == null) {
				mSoundSettingView = new SoundSettingView(mContext);
				mSoundSettingView.setOnBackEventListener(monBackEventListener);
			}
			musicData();
			container_view.removeAllViews();
			container_view.addView(mSoundSettingView);
			mSoundSettingView = null;
			break;
		case R.id.classical_model_btn:
			// Classical selects MOVIE_MODEL, which is effect id 2.
			whichModel = MOVIE_MODEL;
			restore_btn.setVisibility(View.GONE);
			if (mSoundSettingView == null) {
				mSoundSettingView = new SoundSettingView(mContext);
				mSoundSettingView.setOnBackEventListener(monBackEventListener);
			}
			movieData();
			container_view.removeAllViews();
			container_view.addView(mSoundSettingView);
			mSoundSettingView = null;
			break;
		case R.id.game_model_btn:
			// Game selects GAME_MODEL, which is effect id 3.
			whichModel = GAME_MODEL;
			restore_btn.setVisibility(View.GONE);
			if (mSoundSettingView == null) {
				mSoundSettingView = new SoundSettingView(mContext);
				mSoundSettingView.setOnBackEventListener(monBackEventListener);
			}
			gameData();
			container_view.removeAllViews();
			container_view.addView(mSoundSettingView);
			mSoundSettingView = null;
			break;
		case R.id.popular_model_btn:
			// Popular selects NEWS_MODEL, which is effect id 4.
			whichModel = NEWS_MODEL;
			restore_btn.setVisibility(View.GONE);
			if (mSoundSettingView == null) {
				mSoundSettingView = new SoundSettingView(mContext);
				mSoundSettingView.setOnBackEventListener(monBackEventListener);
			}
			newsData();
			container_view.removeAllViews();
			container_view.addView(mSoundSettingView);
			mSoundSettingView = null;
			break;
		default:
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.microphone_setting:
			if (hasFocus) {
				pageID = 0;
				// The field is null after any earlier focus loss, so this is where the page is
				// normally rebuilt.
				if (mMicroPhoneView == null) {
					createMicroPhoneView();
				}
				// The three sliders are made focusable on every visit, so D-pad focus can move
				// from the tab into the page.
				mMicroPhoneView.left_micro_bar.setFocusable(true);
				mMicroPhoneView.right_micro_bar.setFocusable(true);
				mMicroPhoneView.low_vol_bar.setFocusable(true);
				
				//update micro
				if(isOpen){
					mMicroPhoneView.low_vol_value_txt.setText(String.valueOf(CusExImpl.getInstance().cus_get_bass_volume()));
					mMicroPhoneView.setLowVolValue(CusExImpl.getInstance().cus_get_bass_volume());
					mMicroPhoneView.left_micro_value.setText(String.valueOf(CusExImpl.getInstance().cus_get_misc_volume(0)));
					mMicroPhoneView.set_Left_Micro_Vol_Value(CusExImpl.getInstance().cus_get_misc_volume(0));
					mMicroPhoneView.right_micro_value.setText(String.valueOf(CusExImpl.getInstance().cus_get_misc_volume(1)));
					mMicroPhoneView.set_Right_Micro_Vol_Value(CusExImpl.getInstance().cus_get_misc_volume(1));
				}
				else{
					mMicroPhoneView.low_vol_value_txt.setText(String.valueOf(50));
					mMicroPhoneView.setLowVolValue(50);
					mMicroPhoneView.left_micro_value.setText(String.valueOf(32));
					mMicroPhoneView.set_Left_Micro_Vol_Value(32);
					mMicroPhoneView.right_micro_value.setText(String.valueOf(32));
					mMicroPhoneView.set_Right_Micro_Vol_Value(32);
				}

				// The microphone tab shows only restore at the side and hides all five preset
				// buttons.
				restore_btn.setVisibility(View.VISIBLE);
				custom_btn.setVisibility(View.GONE);
				popular_model_btn.setVisibility(View.GONE);
				rock_model_btn.setVisibility(View.GONE);
				classical_model_btn.setVisibility(View.GONE);
				game_btn.setVisibility(View.GONE);
				microphone_setting_btn.setTextColor(Color.WHITE);
				microphone_setting_btn.setBackground(mContext.getResources().getDrawable(R.drawable.lmusic_menu_bg_focus));
				low_voice_setting_btn.setBackgroundColor(Color
						.alpha(Color.BLACK));
				low_voice_setting_btn.setTextColor(Color.WHITE);
				sound_setting.setBackgroundColor(Color.alpha(Color.BLACK));
				sound_setting.setTextColor(Color.WHITE);
				container_view.removeAllViews();
				container_view.addView(mMicroPhoneView);
			} else {
				microphone_setting_btn.setBackground(mContext.getResources().getDrawable(R.drawable.lmusic_menu_bg_unfocus));
				microphone_setting_btn.setTextColor(Color.BLACK);
				mMicroPhoneView = null;
			}

			break;
		case R.id.sound_setting:

			if (hasFocus) {
				pageID = 1;
				if (mSoundSettingView == null) {
					createSoundSetting();
				}
				// show the values of the current sound effect
				if(isOpen){
					whichModel = CusExImpl.getInstance().cus_get_effect_id();
					switch(whichModel){
					case CUSTOM_MODEL:
						customData();
						break;
					case MUSIC_MODEL:
						musicData();
						break;
					case MOVIE_MODEL:
						movieData();
						break;
					case GAME_MODEL:
						gameData();
						break;
					case NEWS_MODEL:
						newsData();
						break;
					}
				}
				// Returning to this tab clears isClicked, so LEFT from custom_btn jumps back here
				// again until custom is clicked once more.
				isClicked = false;

				// The sound tab reverses the other two tabs: it hides restore and shows all five
				// presets.
				restore_btn.setVisibility(View.GONE);
				custom_btn.setVisibility(View.VISIBLE);
				popular_model_btn.setVisibility(View.VISIBLE);
				rock_model_btn.setVisibility(View.VISIBLE);
				classical_model_btn.setVisibility(View.VISIBLE);
				game_btn.setVisibility(View.VISIBLE);
				sound_setting.setTextColor(Color.WHITE);
				sound_setting.setBackground(mContext.getResources().getDrawable(R.drawable.lmusic_menu_bg_focus));
				microphone_setting_btn.setBackgroundColor(Color
						.alpha(Color.BLACK));
				microphone_setting_btn.setTextColor(Color.WHITE);
				low_voice_setting_btn.setBackgroundColor(Color
						.alpha(Color.BLACK));
				low_voice_setting_btn.setTextColor(Color.WHITE);
				container_view.removeAllViews();
				container_view.addView(mSoundSettingView);
			} else {
				sound_setting.setBackground(mContext.getResources().getDrawable(R.drawable.lmusic_menu_bg_unfocus));
				sound_setting.setTextColor(Color.BLACK);
				// Moving RIGHT to a preset button also lands here, because those buttons take
				// focus. A later preset click then builds its own view, since the field is null.
				mSoundSettingView = null;
			}
			break;
		case R.id.low_voice_setting:

			if (hasFocus) {
				pageID = 2;
				if (mLowSoundView == null) {
					createLowSoundView();
				}

				// Bass EQ bands 0 to 4 go to the five columns and their labels in order. Each band
				// is read twice, once for the column and once for the label text.
				if(isOpen){
					mLowSoundView.set_first_colunm_Vol_Value(CusExImpl.getInstance().cus_get_bass_EQ(0));
					mLowSoundView.set_sec_colunm_Vol_Value(CusExImpl.getInstance().cus_get_bass_EQ(1));
					mLowSoundView.set_thir_colunm_Vol_Value(CusExImpl.getInstance().cus_get_bass_EQ(2));
					mLowSoundView.set_fourth_colunm_Vol_Value(CusExImpl.getInstance().cus_get_bass_EQ(3));
					mLowSoundView.set_fiveth_colunm_Vol_Value(CusExImpl.getInstance().cus_get_bass_EQ(4));
					mLowSoundView.first_energy_value_txt.setText(String.valueOf(CusExImpl.getInstance().cus_get_bass_EQ(0)));
					mLowSoundView.sec_energy_value_txt.setText(String.valueOf(CusExImpl.getInstance().cus_get_bass_EQ(1)));
					mLowSoundView.third_energy_value_txt.setText(String.valueOf(CusExImpl.getInstance().cus_get_bass_EQ(2)));
					mLowSoundView.fourth_energy_value_txt.setText(String.valueOf(CusExImpl.getInstance().cus_get_bass_EQ(3)));
					mLowSoundView.fifth_energy_value_txt.setText(String.valueOf(CusExImpl.getInstance().cus_get_bass_EQ(4)));
				}
				else{
					// The fallback column values include -12, so this path feeds a negative value
					// to the fifth column and its label.
					mLowSoundView.set_first_colunm_Vol_Value(12);
					mLowSoundView.set_sec_colunm_Vol_Value(11);
					mLowSoundView.set_thir_colunm_Vol_Value(10);
					mLowSoundView.set_fourth_colunm_Vol_Value(0);
					mLowSoundView.set_fiveth_colunm_Vol_Value(-12);
					mLowSoundView.first_energy_value_txt.setText(String.valueOf(12));
					mLowSoundView.sec_energy_value_txt.setText(String.valueOf(11));
					mLowSoundView.third_energy_value_txt.setText(String.valueOf(10));
					mLowSoundView.fourth_energy_value_txt.setText(String.valueOf(0));
					mLowSoundView.fifth_energy_value_txt.setText(String.valueOf(-12));
				}

				// The bass tab shows restore and hides the presets, the same side layout as the
				// microphone tab.
				restore_btn.setVisibility(View.VISIBLE);
				custom_btn.setVisibility(View.GONE);
				popular_model_btn.setVisibility(View.GONE);
				rock_model_btn.setVisibility(View.GONE);
				classical_model_btn.setVisibility(View.GONE);
				game_btn.setVisibility(View.GONE);
				low_voice_setting_btn.setTextColor(Color.WHITE);
				low_voice_setting_btn.setBackground(mContext.getResources().getDrawable(R.drawable.lmusic_menu_bg_focus));
				microphone_setting_btn.setBackgroundColor(Color
						.alpha(Color.BLACK));
				microphone_setting_btn.setTextColor(Color.WHITE);
				sound_setting.setBackgroundColor(Color.alpha(Color.BLACK));
				sound_setting.setTextColor(Color.WHITE);
				container_view.removeAllViews();
				container_view.addView(mLowSoundView);
			} else {
				low_voice_setting_btn.setBackground(mContext.getResources().getDrawable(R.drawable.lmusic_menu_bg_unfocus));
				low_voice_setting_btn.setTextColor(Color.BLACK);
				mLowSoundView = null;
			}
			break;
		case R.id.restore_btn:
			// When restore loses focus the current page's field is dropped, so the next tab focus
			// rebuilds that page from CusExImpl values.
			if (!hasFocus) {
				if (pageID == 0) {
					mMicroPhoneView = null;
				} else if (pageID == 1) {
					mSoundSettingView = null;
				} else if (pageID == 2) {
					mLowSoundView = null;
				}
			}

			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		removeMsg();
		sendDisappearMsg();
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mMainService.removeView(this);
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (v.getId()) {
		case R.id.microphone_setting:
			// UP is swallowed so focus cannot leave the top tab upward.
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

				flag = true;
			}
			break;
		case R.id.sound_setting:
			
			// RIGHT from the sound tab goes to the preset button matching whichModel; for example,
			// whichModel 3 focuses game_btn. A value outside the five cases consumes nothing and
			// falls back to default focus search.
			switch (whichModel) {
			case CUSTOM_MODEL:
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					custom_btn.requestFocus();
					flag = true;
				}
				break;
			case MUSIC_MODEL:
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					rock_model_btn.requestFocus();
					flag = true;
				}
				break;
			case MOVIE_MODEL:
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					classical_model_btn.requestFocus();
					flag = true;
				}
				break;
			case GAME_MODEL:
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					game_btn.requestFocus();
					flag = true;
				}
				break;
			case NEWS_MODEL:
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					popular_model_btn.requestFocus();
					flag = true;
				}
				break;
			}
			break;
		case R.id.restore_btn:
			// RIGHT and UP are swallowed, so focus cannot leave restore in those directions.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
				flag = true;
			}
			break;
		case R.id.custom_btn:
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// After a click, LEFT only drops the field and returns false, leaving focus to
				// move by the layout's own navigation. Before any click it jumps straight back to
				// the sound tab, whose focus handler rebuilds the dropped view.
				if (isClicked) {
					mSoundSettingView = null;
				} else {
					mSoundSettingView = null;
					sound_setting.requestFocus();
					flag = true;
				}

			}
			break;
		case R.id.rock_model_btn:
			// LEFT from a preset drops the sound view field and refocuses the sound tab, which
			// rebuilds and refills the page for whatever effect id CusExImpl reports.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				mSoundSettingView = null;
				sound_setting.requestFocus();
				flag = true;
			}
			break;
		case R.id.classical_model_btn:
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				mSoundSettingView = null;
				sound_setting.requestFocus();
				flag = true;
			}
			break;
		case R.id.game_model_btn:
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				mSoundSettingView = null;
				sound_setting.requestFocus();
				flag = true;
			}
			break;
		case R.id.popular_model_btn:
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				mSoundSettingView = null;
				sound_setting.requestFocus();
				flag = true;
			}
			break;
		default:
			break;
		}
		return flag;

	}

	/**
	 * Selects effect id 4, then reads sound EQ bands 0 to 9 into the ten bars and their labels;
	 * mSoundSettingView must be non-null. The reads come after cus_set_effect_id, so the bars show
	 * what CusExImpl reports once the effect has been switched.
	 */
	public void newsData() {
		CusExImpl.getInstance().cus_set_effect_id(4);
		mSoundSettingView.set_first_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(0));
		mSoundSettingView.set_sec_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(1));
		mSoundSettingView.set_third_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(2));
		mSoundSettingView.set_fourth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(3));
		mSoundSettingView.set_fifth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(4));
		mSoundSettingView.set_sixth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(5));
		mSoundSettingView.set_seventh_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(6));
		mSoundSettingView.set_eighth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(7));
		mSoundSettingView.set_nineth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(8));
		mSoundSettingView.set_tenth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(9));
		// The labels are not in letter order: bands 0 to 3 go to a, b, c and d, then band 4 goes
		// to z, 5 to x, 6 to h, 7 to l, 8 to o and 9 to f.
		mSoundSettingView.vol_value_a.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(0)));
		mSoundSettingView.vol_value_b.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(1)));
		mSoundSettingView.vol_value_c.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(2)));
		mSoundSettingView.vol_value_d.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(3)));
		mSoundSettingView.vol_value_z.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(4)));
		mSoundSettingView.vol_value_x.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(5)));
		mSoundSettingView.vol_value_h.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(6)));
		mSoundSettingView.vol_value_l.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(7)));
		mSoundSettingView.vol_value_o.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(8)));
		mSoundSettingView.vol_value_f.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(9)));
	}

	/**
	 * Same fill sequence as newsData but with effect id 1. It is reached from a rock_model_btn
	 * click, or from a sound tab focus while CusExImpl reports effect 1.
	 */
	public void musicData() {
		CusExImpl.getInstance().cus_set_effect_id(1);
		mSoundSettingView.set_first_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(0));
		mSoundSettingView.set_sec_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(1));
		mSoundSettingView.set_third_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(2));
		mSoundSettingView.set_fourth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(3));
		mSoundSettingView.set_fifth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(4));
		mSoundSettingView.set_sixth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(5));
		mSoundSettingView.set_seventh_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(6));
		mSoundSettingView.set_eighth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(7));
		mSoundSettingView.set_nineth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(8));
		mSoundSettingView.set_tenth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(9));
		// Uses the same band-to-label order as newsData, with band 4 on z and band 9 on f.
		mSoundSettingView.vol_value_a.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(0)));
		mSoundSettingView.vol_value_b.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(1)));
		mSoundSettingView.vol_value_c.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(2)));
		mSoundSettingView.vol_value_d.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(3)));
		mSoundSettingView.vol_value_z.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(4)));
		mSoundSettingView.vol_value_x.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(5)));
		mSoundSettingView.vol_value_h.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(6)));
		mSoundSettingView.vol_value_l.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(7)));
		mSoundSettingView.vol_value_o.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(8)));
		mSoundSettingView.vol_value_f.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(9)));
	}

	/**
	 * Same fill sequence with effect id 2. It is reached from a classical_model_btn click, or from
	 * a sound tab focus while CusExImpl reports effect 2.
	 */
	public void movieData() {
		CusExImpl.getInstance().cus_set_effect_id(2);
		mSoundSettingView.set_first_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(0));
		mSoundSettingView.set_sec_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(1));
		mSoundSettingView.set_third_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(2));
		mSoundSettingView.set_fourth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(3));
		mSoundSettingView.set_fifth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(4));
		mSoundSettingView.set_sixth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(5));
		mSoundSettingView.set_seventh_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(6));
		mSoundSettingView.set_eighth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(7));
		mSoundSettingView.set_nineth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(8));
		mSoundSettingView.set_tenth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(9));
		// Uses the same band-to-label order as newsData, so changing that order means changing all
		// five data methods together.
		mSoundSettingView.vol_value_a.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(0)));
		mSoundSettingView.vol_value_b.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(1)));
		mSoundSettingView.vol_value_c.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(2)));
		mSoundSettingView.vol_value_d.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(3)));
		mSoundSettingView.vol_value_z.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(4)));
		mSoundSettingView.vol_value_x.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(5)));
		mSoundSettingView.vol_value_h.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(6)));
		mSoundSettingView.vol_value_l.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(7)));
		mSoundSettingView.vol_value_o.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(8)));
		mSoundSettingView.vol_value_f.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(9)));
	}

	/**
	 * Same fill sequence with effect id 0. It runs on a custom_btn click and on sound tab focus
	 * when CusExImpl reports effect 0, which is also the id restore leaves untouched.
	 */
	public void customData() {
		CusExImpl.getInstance().cus_set_effect_id(0);
		mSoundSettingView.set_first_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(0));
		mSoundSettingView.set_sec_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(1));
		mSoundSettingView.set_third_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(2));
		mSoundSettingView.set_fourth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(3));
		mSoundSettingView.set_fifth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(4));
		mSoundSettingView.set_sixth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(5));
		mSoundSettingView.set_seventh_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(6));
		mSoundSettingView.set_eighth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(7));
		mSoundSettingView.set_nineth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(8));
		mSoundSettingView.set_tenth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(9));
		// Uses the same band-to-label order as newsData; restore zeroes these same ten labels
		// without regard to order.
		mSoundSettingView.vol_value_a.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(0)));
		mSoundSettingView.vol_value_b.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(1)));
		mSoundSettingView.vol_value_c.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(2)));
		mSoundSettingView.vol_value_d.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(3)));
		mSoundSettingView.vol_value_z.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(4)));
		mSoundSettingView.vol_value_x.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(5)));
		mSoundSettingView.vol_value_h.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(6)));
		mSoundSettingView.vol_value_l.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(7)));
		mSoundSettingView.vol_value_o.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(8)));
		mSoundSettingView.vol_value_f.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(9)));
	}

	/**
	 * Same fill sequence with effect id 3. It is reached from a game_btn click, or from a sound
	 * tab focus while CusExImpl reports effect 3.
	 */
	public void gameData() {
		CusExImpl.getInstance().cus_set_effect_id(3);
		mSoundSettingView.set_first_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(0));
		mSoundSettingView.set_sec_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(1));
		mSoundSettingView.set_third_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(2));
		mSoundSettingView.set_fourth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(3));
		mSoundSettingView.set_fifth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(4));
		mSoundSettingView.set_sixth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(5));
		mSoundSettingView.set_seventh_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(6));
		mSoundSettingView.set_eighth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(7));
		mSoundSettingView.set_nineth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(8));
		mSoundSettingView.set_tenth_bar_Value(CusExImpl.getInstance()
				.cus_get_sound_EQ(9));
		// Uses the same band-to-label order as newsData, with band 4 on z and band 9 on f.
		mSoundSettingView.vol_value_a.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(0)));
		mSoundSettingView.vol_value_b.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(1)));
		mSoundSettingView.vol_value_c.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(2)));
		mSoundSettingView.vol_value_d.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(3)));
		mSoundSettingView.vol_value_z.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(4)));
		mSoundSettingView.vol_value_x.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(5)));
		mSoundSettingView.vol_value_h.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(6)));
		mSoundSettingView.vol_value_l.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(7)));
		mSoundSettingView.vol_value_o.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(8)));
		mSoundSettingView.vol_value_f.setText(String.valueOf(CusExImpl
				.getInstance().cus_get_sound_EQ(9)));
	}

}
