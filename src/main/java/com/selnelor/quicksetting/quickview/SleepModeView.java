/*
 * Shows one row of a quick-settings menu for the sleep timer: a title, and a button whose label
 * cycles through the first widget type's data with the left and right keys. Each choice is written
 * back through that type's value interface. The current position is read from HitvManager's
 * cus_get_sleep_time at setup and on every refresh. Any key on the button or the view restarts a
 * 10-second timer on mHandler; when it fires, the view asks the UIService to remove it. The
 * position and size the service asks for come from dimension resources.
 */
package com.selnelor.quicksetting.quickview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.UIService;
import com.selnelor.quicksetting.factory.InterfaceLogic;
import com.selnelor.quicksetting.interfaces.ViewAddableInterface;
import com.selnelor.quicksetting.model.WidgetType;

import java.util.List;

public class SleepModeView extends RelativeLayout implements
        ViewAddableInterface {

    private UIService mMainService;
    private boolean isAddedToWmanager = false;
    private TextView menuTxt;
    private Button menuBtn;
    public WidgetType mWidgetType;
    private List<WidgetType> mWidgetTypeList;
    /**
     * Entries are passed to Button.setText(int), so each one is a string resource id, not a number
     * to display.
     */
    private int[] mWidgetData;
    /**
     * Position into mWidgetData; the key listener, the refresh handler and refreshUI all read and
     * write it.
     */
    private int mWidgetIndex = 0;
    private InterfaceLogic mInterfaceLogic;

    public SleepModeView(Context context, InterfaceLogic interfaceLogic) {
        super(context);
        // The context must be the UIService itself, because removeView and removeAllViews are
        // later called on it; any other context fails this cast.
        mMainService = (UIService) context;
        mInterfaceLogic = interfaceLogic;
        // Inflating must come before the lookups: menu_title_txt and menu_value_btn exist only
        // once menu_view is added as children of this layout, and initData writes to both.
        LayoutInflater.from(getContext()).inflate(R.layout.menu_view, this);
        menuTxt = (TextView) findViewById(R.id.menu_title_txt);
        menuBtn = (Button) findViewById(R.id.menu_value_btn);
        initData();
    }
    
    /**
     * Reloads the index from the TV manager and shows the matching label.
     */
    public void refreshUI() {    	
        setWidgetIndex();
        menuBtn.setText(mWidgetData[mWidgetIndex]);
    }

    public void setWidgetIndex() {
        mWidgetIndex = HitvManager.getInstance().getCusEx().cus_get_sleep_time();
    }

    /**
     * Callers reach this through getHandler, so the redraw runs on this handler's thread and ends
     * in refreshUI.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	mWidgetIndex = msg.what;
        	refreshUI();
        }
    };
    
    /**
     * Overrides View.getHandler, so any caller asking this view for its handler gets
     * refreshHandler, not the handler of the window it is attached to.
     */
    @Override
    public Handler getHandler() {
        return refreshHandler;
    }
    
    public void initData() {
        mWidgetTypeList = mInterfaceLogic.getWidgetList();
        // Only the first WidgetType in the list drives this view, so the list must hold at least
        // one entry.
        mWidgetType = mWidgetTypeList.get(0);

        mWidgetData = mWidgetType.getData();
        menuTxt.setText(mWidgetType.getName());
        
        setWidgetIndex();
        
        menuBtn.setText(mWidgetData[mWidgetIndex]);
        // Runs for both key-down and key-up, so delay() restarts the hide timer twice per press;
        // only key-down changes the value.
        menuBtn.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                delay();
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        // Back closes every view the service holds, not just this one.
                        mMainService.removeAllViews();
                    } else {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            // Left wraps from the first entry to the last: with 4 entries, index 0
                            // becomes 3.
                            mWidgetIndex--;
                            if (mWidgetIndex < 0)
                                mWidgetIndex = mWidgetData.length - 1;
                        }
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // Right wraps from the last entry back to the first: with 4 entries,
                            // index 3 becomes 0.
                            mWidgetIndex++;
                            if (mWidgetIndex > mWidgetData.length - 1)
                                mWidgetIndex =0;
                        }
                        menuBtn.setText(mWidgetData[mWidgetIndex]);
                        // The new index goes to the system right after the label changes, so each
                        // step takes effect at once, with no confirm key.
                        mWidgetType.getmAccessSysValueInterface().setSysValue(mWidgetIndex);
                    }
                }
                // Returning false leaves the event unconsumed, so the framework's default key
                // handling still runs after this.
                return false;
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        delay();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every message, whatever its what, removes this view from the service.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mMainService.removeView(SleepModeView.this);
        }
    };

    public void sendDisappearMsg() {
        // Schedules removal in 10 seconds without cancelling a removal that is already pending.
        mHandler.sendEmptyMessageDelayed(0, 10000);
    }

    public void removeMsg() {
        mHandler.removeMessages(0);
    }

    /**
     * Cancelling and then re-posting means removal happens 10 seconds after the last key, not
     * after the first.
     */
    public void delay() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 10000);
    }

    public boolean isAddedToWmanager() {
        return isAddedToWmanager;
    }

    public void setAddedToWmanager(boolean isAddedToWmanager) {
        this.isAddedToWmanager = isAddedToWmanager;
    }

    public int getViewAddableX() {
        // getDimension returns pixels as a float; the cast drops the fraction.
        return (int)getResources().getDimension(R.dimen.menu_view_x);
    }

    public int getViewAddableY() {
        return (int)getResources().getDimension(R.dimen.menu_view_y);
    }

    public int getViewAddableWidth() {
        return (int)getResources().getDimension(R.dimen.menu_view_weidth);
    }

    public int getViewAddableHeight() {
        return (int)getResources().getDimension(R.dimen.menu_view_height);
    }

}
