/*
 * Shows one setting as a title plus a button whose label cycles through a fixed list of string
 * resources. The current choice is read from the widget's system-value accessor, and each change
 * is written back through it. The constructor inflates the layout and calls initView, which makes
 * this object the button's focus and key listener. Focus changes set isHasFocus and recolour the
 * row, and key handling moves the choice only while that flag is set. Left/right keys, and volume
 * keys from the named keypad, step backwards or forwards with wrap-around, while refreshUI
 * re-reads the stored index and enabled state after outside changes.
 */
package com.selnelor.quicksetting.quickview;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.model.WidgetType;

import java.util.List;

public class SelectorView extends RelativeLayout implements WidgetType.Refreshable,
        View.OnKeyListener, View.OnFocusChangeListener {

    private static final String TAG = "SelectorView";
    /**
     * Input device name compared against event.getDevice().getName(); volume and user keys are
     * acted on only when they come from a device with exactly this name.
     */
    private static final String KEY_PAD = "Hi Keypad";
    // Key code of the keypad's user key
    private static final int KEYCODE_USER_DEV = 2002;
    /**
     * Mirrors the menu button's focus state as set in onFocusChange; the move methods change the
     * option only while it is true.
     */
    private boolean isHasFocus = false;
    /**
     * String resource ids, one per option, indexed by mWidgetIndex and passed to setText(int).
     */
    private int[] mWidgetData;
    private Button menuBtn;
    private TextView menuText;
    private WidgetType mWidgetType;
    /**
     * Position of the current option in mWidgetData, taken from getSysValue() and written back
     * through setSysValue() on each move.
     */
    private int mWidgetIndex = 0;
    private Context mContext;
    private CustomSettingView mCustomSettingView;
    /**
     * Its size decides which focus highlight onFocusChange uses.
     */
    private List<WidgetType> mWidgetTypeList = null;

    /**
     * Creates the view without inflating the layout or setting a widget type, so none of the child
     * view fields are assigned; the other methods rely on the second constructor having run.
     */
    public SelectorView(Context context, SelectorView selectorView) {
        super(context);
        mContext = context;
    }

    public SelectorView(CustomSettingView customSettingView, Context context,
            WidgetType widgetType, List<WidgetType> widgetTypelist) {
        super(context);
        mContext = context;
        mCustomSettingView = customSettingView;
        mWidgetType = widgetType;
        mWidgetTypeList = widgetTypelist;
        // Checked before inflating because initView reads the accessor straight away; a missing
        // type and a missing accessor both raise NullPointerException.
        if (mWidgetType == null
                || mWidgetType.getmAccessSysValueInterface() == null) {
            throw new NullPointerException(
                    "mWidgetType is null || mWidgetType.getmAccessDataInterface() is null");
        }
        // Inflating into this view must happen before initView, whose findViewById calls need the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.button_view, this);
        initView();
    }

    public void initView() {
        menuText = (TextView) findViewById(R.id.menu_title_txt);
        menuText.setText(mWidgetType.getName());
        // Entry 1 of the text_color array is the unfocused colour; onFocusChange switches to entry
        // 0 on focus and back to 1 on blur.
        menuText.setTextColor(Color.parseColor(mContext.getResources()
                .getStringArray(R.array.text_color)[1]));
        Log.i(TAG, mWidgetType.getName() + "=length="
                + mWidgetType.getName().length());


        menuBtn = (Button) findViewById(R.id.menu_btn);
        // A disabled widget's button cannot take focus, so it gets no key events, and the arrows
        // switch to the _forever drawables.
        menuBtn.setFocusable(mWidgetType.isEnable());
        ChangeSRSState(mWidgetType.isEnable());
        ChangeSWSState(mWidgetType.isEnable());
        findViewById(R.id.button_layout).setBackgroundResource(
                R.drawable.button_transparent);

        // The stored value is used directly as an array index, so it must lie between 0 and
        // getData().length - 1, or the setText call below throws.
        mWidgetIndex = mWidgetType.getmAccessSysValueInterface().getSysValue();
        mWidgetData = mWidgetType.getData();
        menuBtn.setText(mWidgetData[mWidgetIndex]);
        menuBtn.setTextColor(Color.parseColor(mContext.getResources()
                .getStringArray(R.array.text_color)[1]));
        menuBtn.setOnFocusChangeListener(this);
        menuBtn.setOnKeyListener(this);
    }

    /**
     * Steps one option back and saves it; returns true only when the button has focus, so onKey
     * reports the key as handled only then. Example with three options: index 0 becomes -1, which
     * wraps to 2. The right arrow is made visible on every call, focused or not.
     */
    public boolean moveToPreviousOption() {
        findViewById(R.id.right_img).setVisibility(View.VISIBLE);
        boolean flag = false;
        if (isHasFocus) {
            flag = true;
            mWidgetIndex--;
            if (mWidgetIndex < 1) {

            }
            if (mWidgetIndex < 0) {
                mWidgetIndex = mWidgetData.length - 1;
            }

            menuBtn.setText(mWidgetData[mWidgetIndex]);
            mWidgetType.getmAccessSysValueInterface()
                    .setSysValue(mWidgetIndex);
        }
        return flag;
    }

    /**
     * Mirror of moveToPreviousOption: with three options, index 2 becomes 3, which is not below
     * the length, so it wraps to 0. The left arrow is made visible on every call.
     */
    public boolean moveToNextOption() {
        findViewById(R.id.left_img).setVisibility(View.VISIBLE);
        boolean flag = false;
        if (isHasFocus) {
            flag = true;
            mWidgetIndex++;
            if (mWidgetIndex >= mWidgetData.length - 1) {

            }
            if (mWidgetIndex >= mWidgetData.length) {
                mWidgetIndex = 0;
            }

            menuBtn.setText(mWidgetData[mWidgetIndex]);
            mWidgetType.getmAccessSysValueInterface()
                    .setSysValue(mWidgetIndex);
        }
        return flag;
    }

    /**
     * Re-reads the index from the accessor so the label follows changes made elsewhere;
     * mWidgetData is not reloaded, so the index must still fit the array read in initView.
     */
    @Override
    public void refreshUI() {
        mWidgetIndex = mWidgetType.getmAccessSysValueInterface().getSysValue();
        menuBtn.setText(mWidgetData[mWidgetIndex]);
        menuBtn.setFocusable(mWidgetType.isEnable());
        ChangeSRSState(mWidgetType.isEnable());
        ChangeSWSState(mWidgetType.isEnable());
    }

    /**
     * Picks the normal arrow drawables for an enabled widget and the _forever ones for a disabled
     * one; ChangeSWSState sets the same two backgrounds.
     */
    private void ChangeSRSState(boolean isEnable) {
        if (isEnable) {
            findViewById(R.id.left_img).setBackgroundResource(
                    R.drawable.selector_arrow_left);
            findViewById(R.id.right_img).setBackgroundResource(
                    R.drawable.selector_arrow_right);
        } else {
            findViewById(R.id.left_img).setBackgroundResource(
                    R.drawable.selector_arrow_left_forever);
            findViewById(R.id.right_img).setBackgroundResource(
                    R.drawable.selector_arrow_right_forever);
        }
    }

    private void ChangeSWSState(boolean isEnable) {
        if (isEnable) {
            findViewById(R.id.left_img).setBackgroundResource(
                    R.drawable.selector_arrow_left);
            findViewById(R.id.right_img).setBackgroundResource(
                    R.drawable.selector_arrow_right);
        } else {
            findViewById(R.id.left_img).setBackgroundResource(
                    R.drawable.selector_arrow_left_forever);
            findViewById(R.id.right_img).setBackgroundResource(
                    R.drawable.selector_arrow_right_forever);
        }
    }

    @Override
    public WidgetType getWidgetType() {
        return mWidgetType;
    }

    @Override
    public boolean getIsFocus() {
        return isHasFocus;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only the menu button's focus is tracked; other views are ignored.
        switch (v.getId()) {
        case R.id.menu_btn:
            isHasFocus = hasFocus;
            if (isHasFocus) {
                // With more than one widget, the whole row gets the focus background and the
                // button uses colour 0. With a single widget, only the button gets a text
                // background and uses colour 2. The title turns to colour 0 in both cases.
                if (mWidgetTypeList.size() > 1) {
                    findViewById(R.id.button_layout).setBackgroundResource(
                            R.drawable.setting_focus_on);
                    menuBtn.setTextColor(Color.parseColor(mContext
                            .getResources().getStringArray(R.array.text_color)[0]));
                } else {
                    findViewById(R.id.menu_btn).setBackgroundResource(
                            R.drawable.selector_text_bg);
                    menuBtn.setTextColor(Color.parseColor(mContext
                            .getResources().getStringArray(R.array.text_color)[2]));
                }
                menuText.setTextColor(Color.parseColor(mContext
                        .getResources().getStringArray(R.array.text_color)[0]));
            } else {
                // On blur, both texts return to colour 1 and the row background goes back to
                // transparent.
                menuText.setTextColor(Color.parseColor(mContext
                        .getResources().getStringArray(R.array.text_color)[1]));
                menuBtn.setTextColor(Color.parseColor(mContext
                        .getResources().getStringArray(R.array.text_color)[1]));
                findViewById(R.id.button_layout).setBackgroundResource(
                        R.drawable.button_transparent);
            }
            Log.d(TAG, "onFocusChange flag = " + isHasFocus);
            break;

        default:
            break;
        }
    }

    /**
     * On key down, the CustomSettingView gets the first chance, and if it consumes the key nothing
     * else happens. Otherwise D-pad left/right and the keypad's volume keys move the option, and
     * the keypad's user key injects ENTER. On any other action, such as key up, the keypad's user
     * key injects BACK, so a press and release of that key can send ENTER and then BACK. Returning
     * false lets unhandled keys continue normal dispatch.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        switch (v.getId()) {
        case R.id.menu_btn:
            boolean flag = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mCustomSettingView.onKey(v, keyCode, event)) {

                    return true;
                }

                Log.d(TAG, "keycode = " + keyCode + "; event = " + event);
                switch (keyCode) {
                // BACK is only logged here and the method returns false, so the system still
                // handles it.
                case KeyEvent.KEYCODE_BACK:
                    Log.d(TAG, "back !!!");
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    flag = moveToPreviousOption();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    flag = moveToNextOption();
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Volume keys from any other device return false and keep their normal effect.
                    if (KEY_PAD.equals(event.getDevice().getName())) {
                        flag = moveToNextOption();
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (KEY_PAD.equals(event.getDevice().getName())) {
                        flag = moveToPreviousOption();
                    }
                    break;
                case KEYCODE_USER_DEV:
                    if (KEY_PAD.equals(event.getDevice().getName())) {
                        flag = true;
                        sendKeyEvent(KeyEvent.KEYCODE_ENTER);
                    }

                    break;
                }
            } else {
                if (keyCode == KEYCODE_USER_DEV) {
                    if (KEY_PAD.equals(event.getDevice().getName())) {
                        flag = true;
                        sendKeyEvent(KeyEvent.KEYCODE_BACK);
                    }
                }
            }
            return flag;

        default:
            return false;

        }

    }

    /**
     * Injects a down/up pair for keyCode on a new thread, because
     * Instrumentation.sendKeyDownUpSync waits for the event to be handled and cannot be called
     * from the main thread; any failure is only printed.
     */
    public void sendKeyEvent(final int keyCode) {
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
