/*
 * Builds a TV quick-setting overlay whose three menu buttons swap a microphone panel, a
 * sound-equalizer panel or a bass-equalizer panel into one shared container, plus a restore
 * button. Focus drives the page. When a menu button gains focus, it records pageID, creates its
 * panel if the field is null, fills the panel from CusExImpl (or from fixed presets when isOpen is
 * false) and shows it. When the button loses focus, the field is set to null, so the next visit
 * builds a fresh panel. Clicking restore resets the current panel's display and writes defaults
 * for all three pages back through CusExImpl. Each key event restarts a delayed Handler message
 * that asks the hosting UIService to remove the overlay, and BACK removes it at once.
 */
package com.selnelor.quicksetting;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnelor.android.tvapi.impl.CusExImpl;
import com.selnelor.quicksetting.interfaces.ViewAddableInterface;
import com.selnelor.quicksetting.util.Constant;
import com.jaldeza.lmusicplayer.interfaces.MenuViewsInterface;
import com.jaldeza.lmusicplayer.views.LowSoundView;
import com.jaldeza.lmusicplayer.views.MicroPhoneView;
import com.jaldeza.lmusicplayer.views.SoundSettingView;

/**
 * LMusic menu dialog.
 */
public class LMusicPlayerDialog extends LinearLayout implements View.OnClickListener,
        View.OnFocusChangeListener,View.OnKeyListener,ViewAddableInterface {

    private Context mContext = null;

    /**
     * Shared host for whichever panel is current. Each swap clears it with removeAllViews before
     * adding, so one panel is shown at a time.
     */
    private RelativeLayout container_view = null;

    private Button microphone_setting_btn = null;
    private Button low_voice_setting_btn = null;
    private Button sound_setting = null;

    private Button restore_btn = null;

    /**
     * Panel fields are set to null when their menu button, or the restore button on their page,
     * loses focus. Code that fills them first rebuilds them through the matching create method
     * when they are null.
     */
    private MicroPhoneView mMicroPhoneView = null;
    private LowSoundView mLowSoundView = null;
    private SoundSettingView mSoundSettingView = null;

    /**
     * These buttons are made visible only while the sound-setting page has focus; the other two
     * pages set them to GONE. No listeners are attached to them in this class.
     */
    private Button popular_model_btn = null;
    private Button rock_model_btn = null;
    private Button classical_model_btn = null;


    /**
     * Taken from the constructor's Context by a cast, so this view must be built with a UIService
     * as its context or the cast throws ClassCastException.
     */
    private UIService mMainService;
    /**
     * When true, panels read live values from CusExImpl and restore writes defaults to it. When
     * false, panels show fixed preset numbers and restore only changes what is displayed.
     */
    private boolean isOpen = true;

    /**
     * Current page: 0 is microphone, 1 is sound setting, 2 is low voice. It is set on menu focus
     * gain and read by the restore click and by the restore button's focus loss.
     */
    private int pageID = 0;

    /**
     * Stored only for the ViewAddableInterface accessors below; nothing else in this class reads
     * it.
     */
    private boolean isAddedToWmanager = false;


    /**
     * Any message, whatever its what value, removes this dialog through the UIService. The
     * no-argument Handler binds to the looper of the thread that constructs this view, so the
     * removal runs on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mMainService.removeView(LMusicPlayerDialog.this);
        };
    };

    /**
     * initView must run before anything else because it assigns container_view and the buttons
     * used below. The panel added to the container is the one initView made. The three create
     * calls that follow replace all panel fields with new instances that carry back listeners, and
     * the next microphone focus gain swaps the new instance into the container.
     */
    public LMusicPlayerDialog(Context context, AttributeSet attrs) {
        super(context, attrs,0);
        mMainService = (UIService) context;
        mContext = context;
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.lmusic_player_layout, this);
        initView(view);

        container_view.addView(mMicroPhoneView);
        createMicroPhoneView();
        createSoundSetting();
        createLowSoundView();

        // When this button takes focus, onFocusChange runs with pageID 0, fills the microphone
        // panel and puts the field's instance into the container.
        microphone_setting_btn.requestFocus();

    }

    /**
     * Always replaces mLowSoundView with a new instance, even when one already exists. The back
     * listener returns focus to the low-voice menu button, so leaving the panel lands on the
     * button that opened it.
     */
    public void createLowSoundView(){
        mLowSoundView = new LowSoundView(mContext);
        mLowSoundView.setOnBackEventListener(new MenuViewsInterface.OnBackEventListener() {
            // Left empty, so dismissal requests from the panel are ignored; only the back event
            // moves focus.
            @Override
            public void onDismissDialog() {
            }

            @Override
            public void onBackEvent() {
                low_voice_setting_btn.requestFocus();
            }

        });
    }

    /**
     * Always replaces mMicroPhoneView with a new instance. Back from this panel returns focus to
     * the microphone menu button.
     */
    public void createMicroPhoneView() {
        mMicroPhoneView = new MicroPhoneView(mContext);
        mMicroPhoneView.setOnBackEventListener(new MenuViewsInterface.OnBackEventListener() {
            @Override
            public void onDismissDialog() {
            }

            @Override
            public void onBackEvent() {
                microphone_setting_btn.requestFocus();
            }

        });
    }

    /**
     * Always replaces mSoundSettingView. Unlike the other two panels, back from this one sends
     * focus to the restore button rather than to its own menu button.
     */
    public void createSoundSetting(){
        mSoundSettingView = new SoundSettingView(mContext);
        mSoundSettingView.setOnBackEventListener(new MenuViewsInterface.OnBackEventListener() {
            @Override
            public void onDismissDialog() {
            }

            @Override
            public void onBackEvent() {
                restore_btn.requestFocus();
            }

        });
    }

    /**
     * Looks up views by id and wires the listeners. Only the microphone and restore buttons get
     * the key listener, so onKey sees only those two. The other two menu buttons get click and
     * focus listeners only. The panels built here are overwritten by the constructor's create
     * calls.
     */
    private void initView(View view) {
        container_view = (RelativeLayout) view.findViewById(R.id.container_view);

        microphone_setting_btn = (Button) view.findViewById(R.id.microphone_setting);
        microphone_setting_btn.setOnKeyListener(this);
        microphone_setting_btn.setOnClickListener(this);
        microphone_setting_btn.setOnFocusChangeListener(this);
        
        low_voice_setting_btn = (Button) view.findViewById(R.id.low_voice_setting);
        low_voice_setting_btn.setOnClickListener(this);
        low_voice_setting_btn.setOnFocusChangeListener(this);

        sound_setting = (Button) view.findViewById(R.id.sound_setting);
        sound_setting.setOnClickListener(this);
        sound_setting.setOnFocusChangeListener(this);

        restore_btn = (Button) view.findViewById(R.id.restore_btn);
        restore_btn.setOnKeyListener(this);
        restore_btn.setOnClickListener(this);
        restore_btn.setOnFocusChangeListener(this);

        mMicroPhoneView = new MicroPhoneView(mContext);
        mLowSoundView = new LowSoundView(mContext);
        mSoundSettingView = new SoundSettingView(mContext);

        popular_model_btn = (Button) view.findViewById(R.id.popular_model_btn);
        rock_model_btn = (Button) view.findViewById(R.id.rock_model_btn);
        classical_model_btn = (Button) view.findViewById(R.id.classical_model_btn);
    }

    @Override
    public void onClick(View v) {
        // Only the restore button acts on a click; the menu buttons that share this listener fall
        // through to default.
        switch (v.getId()) {
        
            case R.id.restore_btn:
                // Rebuilds only the panel for the current page and shows its defaults. These
                // displayed defaults mirror the values written to CusExImpl below: microphone low
                // volume 25, left and right 12, every EQ band 0. Keep the two in step when
                // changing either.
                if(pageID == 0){
                    createMicroPhoneView();
                    mMicroPhoneView.low_vol_value_txt.setText(String.valueOf(25));
                    mMicroPhoneView.setLowVolValue(25);
                    mMicroPhoneView.left_micro_value.setText(String.valueOf(12));
                    mMicroPhoneView.set_Left_Micro_Vol_Value(12);
                    mMicroPhoneView.right_micro_value.setText(String.valueOf(12));
                    mMicroPhoneView.set_Right_Micro_Vol_Value(12);
                    // The recreated panel is not in the container yet, so the old one is cleared
                    // and the new one added.
                    container_view.removeAllViews();
                    container_view.addView(mMicroPhoneView);
                }else if(pageID ==1){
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
                    container_view.removeAllViews();
                    container_view.addView(mSoundSettingView);
                }else if(pageID ==2){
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
                // The hardware reset covers all three pages whatever pageID is. For example, a
                // restore on the sound page still returns the bass volume to 25 and both
                // microphone channels to 12, although only the sound panel's display changes.
                if(isOpen) {
                    // reset microphone volumes
                    CusExImpl.getInstance().cus_set_misc_volume(0, 12);
                    // Channel 0 is read back as the left microphone value and channel 1 as the
                    // right one in onFocusChange.
                    CusExImpl.getInstance().cus_set_misc_volume(1, 12);
                    // reset low voice
                    CusExImpl.getInstance().cus_set_bass_volume(25);
                    // reset low voice 's column
                    CusExImpl.getInstance().cus_set_bass_EQ(0, 0);
                    CusExImpl.getInstance().cus_set_bass_EQ(1, 0);
                    CusExImpl.getInstance().cus_set_bass_EQ(2, 0);
                    CusExImpl.getInstance().cus_set_bass_EQ(3, 0);
                    CusExImpl.getInstance().cus_set_bass_EQ(4, 0);
                    // reset A,B,C,d,f,h,l,o,x,z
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
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A menu button's focus gain selects its page, styles the buttons and swaps its panel in.
        // Focus loss restyles that button as unfocused and drops its panel reference.
        switch (v.getId()) {
        case R.id.microphone_setting:
            if(hasFocus) {
                pageID = 0;
                
                // The field is null after any earlier focus loss, so a fresh panel with its back
                // listener is built here.
                if(mMicroPhoneView == null)
                    createMicroPhoneView();
                if(isOpen) {
                    // The bass volume feeds the microphone panel's low-volume control. The text
                    // and the slider each read their value with a separate CusExImpl call.
                    mMicroPhoneView.low_vol_value_txt.setText(String
                            .valueOf(CusExImpl.getInstance().cus_get_bass_volume()));
                    mMicroPhoneView.setLowVolValue(CusExImpl.getInstance().cus_get_bass_volume());
                    mMicroPhoneView.left_micro_value.setText(String
                            .valueOf(CusExImpl.getInstance().cus_get_misc_volume(0)));
                    mMicroPhoneView.set_Left_Micro_Vol_Value(CusExImpl.getInstance().cus_get_misc_volume(0));
                    mMicroPhoneView.right_micro_value.setText(String
                            .valueOf(CusExImpl.getInstance().cus_get_misc_volume(1)));
                    mMicroPhoneView.set_Right_Micro_Vol_Value(CusExImpl.getInstance().cus_get_misc_volume(1));

                }else {
                    // Preset values shown when isOpen is false: low volume 50, left and right
                    // microphone 32.
                    mMicroPhoneView.low_vol_value_txt.setText(String.valueOf(50));
                    mMicroPhoneView.setLowVolValue(50);
                    mMicroPhoneView.left_micro_value.setText(String.valueOf(32));
                    mMicroPhoneView.set_Left_Micro_Vol_Value(32);
                    mMicroPhoneView.right_micro_value.setText(String.valueOf(32));
                    mMicroPhoneView.set_Right_Micro_Vol_Value(32);
                }
                // The three mode buttons belong only to the sound page.
                popular_model_btn.setVisibility(View.GONE);
                rock_model_btn.setVisibility(View.GONE);
                classical_model_btn.setVisibility(View.GONE);
                microphone_setting_btn.setTextColor(Color.WHITE);
                microphone_setting_btn.setBackground(mContext.getResources().getDrawable(
                        R.drawable.lmusic_menu_bg_focus));

                // Color.alpha(Color.BLACK) is 255. Read as a color int, 0x000000FF has alpha 0, so
                // this makes the background fully transparent, not black.
                low_voice_setting_btn.setBackgroundColor(Color.alpha(Color.BLACK));
                low_voice_setting_btn.setTextColor(Color.WHITE);

                sound_setting.setBackgroundColor(Color.alpha(Color.BLACK));
                sound_setting.setTextColor(Color.WHITE);

                // clear container's view
                container_view.removeAllViews();
                container_view.addView(mMicroPhoneView);
            }else {
               microphone_setting_btn.setBackground(mContext.getResources().getDrawable(
                       R.drawable.lmusic_menu_bg_unfocus));
               microphone_setting_btn.setTextColor(Color.BLACK);
               // Dropping the reference makes the next focus gain rebuild the panel through
               // createMicroPhoneView.
               mMicroPhoneView = null;
            }
            break;
        case R.id.sound_setting:
            if(hasFocus) {
                pageID = 1;
                if(mSoundSettingView == null)
                    createSoundSetting();
                if(isOpen) {
                    // Logs all ten band values under the HiMW_cus_set tag before they are used;
                    // this has no effect on the panel.
                    for(int i = 0; i<10;i++)
                    {
                        Log.i("HiMW_cus_set","Index:" + i + "--get_sound_EQ===="+CusExImpl.getInstance().cus_get_sound_EQ(i));
                    }
                    // Bars one to ten take EQ indices 0 to 9 in order.
                    mSoundSettingView.set_first_bar_Value(CusExImpl.getInstance().cus_get_sound_EQ(0));
                    mSoundSettingView.set_sec_bar_Value(CusExImpl.getInstance().cus_get_sound_EQ(1));
                    mSoundSettingView.set_third_bar_Value(CusExImpl.getInstance().cus_get_sound_EQ(2));
                    mSoundSettingView.set_fourth_bar_Value(CusExImpl.getInstance().cus_get_sound_EQ(3));
                    mSoundSettingView.set_fifth_bar_Value(CusExImpl.getInstance().cus_get_sound_EQ(4));
                    mSoundSettingView.set_sixth_bar_Value(CusExImpl.getInstance().cus_get_sound_EQ(5));
                    mSoundSettingView.set_seventh_bar_Value(CusExImpl.getInstance().cus_get_sound_EQ(6));
                    mSoundSettingView.set_eighth_bar_Value(CusExImpl.getInstance().cus_get_sound_EQ(7));
                    mSoundSettingView.set_nineth_bar_Value(CusExImpl.getInstance().cus_get_sound_EQ(8));
                    mSoundSettingView.set_tenth_bar_Value(CusExImpl.getInstance().cus_get_sound_EQ(9));
                    // the value labels do not follow the band order
                    mSoundSettingView.vol_value_a
                            .setText(String.valueOf(CusExImpl.getInstance().cus_get_sound_EQ(0)));
                    mSoundSettingView.vol_value_b
                            .setText(String.valueOf(CusExImpl.getInstance().cus_get_sound_EQ(1)));
                    mSoundSettingView.vol_value_c
                            .setText(String.valueOf(CusExImpl.getInstance().cus_get_sound_EQ(2)));
                    mSoundSettingView.vol_value_d
                            .setText(String.valueOf(CusExImpl.getInstance().cus_get_sound_EQ(3)));
                    // Label f shows band 9, h band 6, l band 7, o band 8, x band 5 and z band 4,
                    // while labels a to d show bands 0 to 3.
                    mSoundSettingView.vol_value_f
                            .setText(String.valueOf(CusExImpl.getInstance().cus_get_sound_EQ(9)));
                    mSoundSettingView.vol_value_h
                            .setText(String.valueOf(CusExImpl.getInstance().cus_get_sound_EQ(6)));
                    mSoundSettingView.vol_value_l
                            .setText(String.valueOf(CusExImpl.getInstance().cus_get_sound_EQ(7)));
                    mSoundSettingView.vol_value_o
                            .setText(String.valueOf(CusExImpl.getInstance().cus_get_sound_EQ(8)));
                    mSoundSettingView.vol_value_x
                            .setText(String.valueOf(CusExImpl.getInstance().cus_get_sound_EQ(5)));
                    mSoundSettingView.vol_value_z
                            .setText(String.valueOf(CusExImpl.getInstance().cus_get_sound_EQ(4)));

                }else {
                    // Preset curve used when isOpen is false: -18, -18 and -17 for the first three
                    // bars and 0 for the rest. Labels a to c show those same three numbers.
                    mSoundSettingView.set_first_bar_Value(-18);
                    mSoundSettingView.set_sec_bar_Value(-18);
                    mSoundSettingView.set_third_bar_Value(-17);
                    mSoundSettingView.set_fourth_bar_Value(0);
                    mSoundSettingView.set_fifth_bar_Value(0);
                    mSoundSettingView.set_sixth_bar_Value(0);
                    mSoundSettingView.set_seventh_bar_Value(0);
                    mSoundSettingView.set_eighth_bar_Value(0);
                    mSoundSettingView.set_nineth_bar_Value(0);
                    mSoundSettingView.set_tenth_bar_Value(0);
                    mSoundSettingView.vol_value_a.setText(String.valueOf(-18));
                    mSoundSettingView.vol_value_b.setText(String.valueOf(-18));
                    mSoundSettingView.vol_value_c.setText(String.valueOf(-17));
                    mSoundSettingView.vol_value_d.setText(String.valueOf(0));
                    mSoundSettingView.vol_value_f.setText(String.valueOf(0));
                    mSoundSettingView.vol_value_h.setText(String.valueOf(0));
                    mSoundSettingView.vol_value_l.setText(String.valueOf(0));
                    mSoundSettingView.vol_value_o.setText(String.valueOf(0));
                    mSoundSettingView.vol_value_x.setText(String.valueOf(0));
                    mSoundSettingView.vol_value_z.setText(String.valueOf(0));
                }
                
                popular_model_btn.setVisibility(View.VISIBLE);
                rock_model_btn.setVisibility(View.VISIBLE);
                classical_model_btn.setVisibility(View.VISIBLE);

                sound_setting.setTextColor(Color.WHITE);
                sound_setting.setBackground(mContext.getResources().getDrawable(
                        R.drawable.lmusic_menu_bg_focus));
                microphone_setting_btn.setBackgroundColor(Color.alpha(Color.BLACK));
                microphone_setting_btn.setTextColor(Color.WHITE);

                low_voice_setting_btn.setBackgroundColor(Color.alpha(Color.BLACK));
                low_voice_setting_btn.setTextColor(Color.WHITE);

                container_view.removeAllViews();
                container_view.addView(mSoundSettingView);
            }else {
               sound_setting.setBackground(mContext.getResources().getDrawable(
                      R.drawable.lmusic_menu_bg_unfocus));
               sound_setting.setTextColor(Color.BLACK);
               // The next focus gain on sound setting rebuilds this panel through
               // createSoundSetting.
               mSoundSettingView = null;
            }
            break;
        case R.id.low_voice_setting:
            if(hasFocus) {
                // Low-voice page; restore uses this value to rebuild and reset the bass panel.
                pageID = 2;
                if(mLowSoundView == null)
                    createLowSoundView();
                if(isOpen) {
                    // Columns one to five and the five energy labels both follow bass EQ indices 0
                    // to 4 in order.
                    mLowSoundView.set_first_colunm_Vol_Value(CusExImpl.getInstance().cus_get_bass_EQ(0));
                    mLowSoundView.set_sec_colunm_Vol_Value(CusExImpl.getInstance().cus_get_bass_EQ(1));
                    mLowSoundView.set_thir_colunm_Vol_Value(CusExImpl.getInstance().cus_get_bass_EQ(2));
                    mLowSoundView.set_fourth_colunm_Vol_Value(CusExImpl.getInstance().cus_get_bass_EQ(3));
                    mLowSoundView.set_fiveth_colunm_Vol_Value(CusExImpl.getInstance().cus_get_bass_EQ(4));
                    mLowSoundView.first_energy_value_txt
                            .setText(String.valueOf(CusExImpl.getInstance().cus_get_bass_EQ(0)));
                    mLowSoundView.sec_energy_value_txt.setText(String
                            .valueOf(CusExImpl.getInstance().cus_get_bass_EQ(1)));
                    mLowSoundView.third_energy_value_txt.setText(String
                            .valueOf(CusExImpl.getInstance().cus_get_bass_EQ(2)));
                    mLowSoundView.fourth_energy_value_txt.setText(String
                            .valueOf(CusExImpl.getInstance().cus_get_bass_EQ(3)));
                    mLowSoundView.fifth_energy_value_txt.setText(String
                            .valueOf(CusExImpl.getInstance().cus_get_bass_EQ(4)));

                }else {
                    // Preset bass curve used when isOpen is false: 12, 11, 10, 0, -12, mirrored in
                    // the labels.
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
                
                popular_model_btn.setVisibility(View.GONE);
                rock_model_btn.setVisibility(View.GONE);
                classical_model_btn.setVisibility(View.GONE);

                low_voice_setting_btn.setTextColor(Color.WHITE);
                low_voice_setting_btn.setBackground(mContext.getResources().getDrawable(
                        R.drawable.lmusic_menu_bg_focus));
                microphone_setting_btn.setBackgroundColor(Color.alpha(Color.BLACK));
                microphone_setting_btn.setTextColor(Color.WHITE);

                sound_setting.setBackgroundColor(Color.alpha(Color.BLACK));
                sound_setting.setTextColor(Color.WHITE);

                container_view.removeAllViews();
                container_view.addView(mLowSoundView);

            }else {
                 low_voice_setting_btn.setBackground(mContext.getResources().getDrawable(
                      R.drawable.lmusic_menu_bg_unfocus));
                 low_voice_setting_btn.setTextColor(Color.BLACK);
                 // The next focus gain on low voice rebuilds this panel through
                 // createLowSoundView.
                 mLowSoundView = null;
            }
            break;
        case R.id.restore_btn:
            // Focus gain on restore changes nothing, so pageID keeps the page last chosen from the
            // menu, and that is the page a restore click acts on. When focus leaves restore, that
            // page's panel is dropped and rebuilt on the next menu focus gain.
            if(!hasFocus){
                if(pageID == 0)
                    mMicroPhoneView = null;
                else if(pageID == 1)
                    mSoundSettingView = null;
                else if(pageID == 2)
                    mLowSoundView = null;
            }
            break;
        default:
            break;
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes the key so focus does not move. Returning false lets the
        // framework handle the key normally.
        switch (v.getId()) {
        case R.id.microphone_setting:
            // Consuming KEYCODE_DPAD_UP keeps focus from leaving the top menu button upward.
            if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
                return true;
            break;
        case R.id.restore_btn:
            // RIGHT and UP are consumed so focus stays on the restore button in those directions.
            // Other keys fall through to normal focus search.
            if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP)
                return true;
            break;

        default:
            break;
            
        }
        return false;
    }
    /**
     * Every key event reaching this view, both press and release, first cancels and re-posts the
     * auto-hide message, so the dialog stays up while keys keep arriving. BACK asks the UIService
     * to remove the view right away, and the event still goes to the superclass afterwards.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        removeMsg();
        sendDisappearMsg();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
        	mMainService.removeView(this);
        }
        return super.dispatchKeyEvent(event);
    }


	/**
	 * Reports the flag kept by the owner that adds this view to the window manager; this class
	 * only stores it.
	 */
	@Override
	public boolean isAddedToWmanager() {
		return isAddedToWmanager;
	}

	@Override
	public void setAddedToWmanager(boolean isAddedToWmanager) {
		this.isAddedToWmanager = isAddedToWmanager;
	}

	/**
	 * Cancels only messages whose what is 0, which is the one sendDisappearMsg posts.
	 */
	@Override
	public void removeMsg() {
		mHandler.removeMessages(0);
		
	}

	/**
	 * getDimension returns pixels as a float, and the cast truncates it; for example, 120.7
	 * becomes 120.
	 */
	@Override
	public int getViewAddableX() {
		return (int) getResources().getDimension(R.dimen.source_view_x);
	}

	@Override
	public int getViewAddableY() {
		return (int) getResources().getDimension(R.dimen.source_view_y);
	}

	/**
	 * MATCH_PARENT is -1, so both the width and height ask the owner to fill the parent.
	 */
	@Override
	public int getViewAddableWidth() {
		return LinearLayout.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getViewAddableHeight() {
		return LinearLayout.LayoutParams.MATCH_PARENT;
	}

	/**
	 * Posts what 0 after Constant.DISAPPEAR_TIME milliseconds. dispatchKeyEvent calls removeMsg
	 * first, so repeated keys leave one pending removal rather than many.
	 */
	@Override
	public void sendDisappearMsg() {
		mHandler.sendEmptyMessageDelayed(0, Constant.DISAPPEAR_TIME);
		
	}
}
