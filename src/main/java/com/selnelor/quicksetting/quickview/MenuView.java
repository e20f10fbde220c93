/*
 * Shows a floating menu row for the first setting in the InterfaceLogic widget list and lets D-pad
 * left and right cycle through that setting's values. Each step updates the button and writes the
 * new index back through the widget's sys-value accessor. A Handler removes the view from the
 * owning UIService ten seconds after the last call to delay or sendDisappearMsg. Every key on the
 * button restarts that countdown, and Back removes all views at once. The Context passed in must
 * be the UIService, or the constructor's cast fails.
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

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.UIService;
import com.selnelor.quicksetting.factory.InterfaceLogic;
import com.selnelor.quicksetting.interfaces.ViewAddableInterface;
import com.selnelor.quicksetting.model.WidgetType;

import java.util.List;

public class MenuView extends RelativeLayout implements ViewAddableInterface {
    private boolean isAddedToWmanager = false;

    private UIService mMainService;

    private InterfaceLogic mInterfaceLogic;

    private int mWidgetIndex = 0;

    private int[] mWidgetData;

    private List<WidgetType> mWidgetTypeList;

    private TextView menuTxt;

    private Button menuBtn;

    public WidgetType mWidgetType;

    public MenuView(Context context, InterfaceLogic interfaceLogic) {
        super(context);
        // The same service object is used later to remove this view and all views.
        mMainService = (UIService) context;
        mInterfaceLogic = interfaceLogic;
        LayoutInflater.from(getContext()).inflate(R.layout.menu_view, this);
        menuTxt = (TextView) findViewById(R.id.menu_title_txt);
        menuBtn = (Button) findViewById(R.id.menu_value_btn);
        initData();
    }

    public void initData() {
        // Only entry 0 of the list is used, so an empty list makes get(0) throw.
        mWidgetTypeList = mInterfaceLogic.getWidgetList();
        mWidgetType = mWidgetTypeList.get(0);
        mWidgetData = mWidgetType.getData();
        menuTxt.setText(mWidgetType.getName());
        // The stored value is used directly as an array index, so it must lie in 0..length-1 or
        // the array access throws.
        mWidgetIndex = mWidgetType.getmAccessSysValueInterface().getSysValue();
        // Array entries go through setText(int), so each one is treated as a string resource id,
        // not as text.
        menuBtn.setText(mWidgetData[mWidgetIndex]);

        menuBtn.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This runs before the action check, so both press and release restart the hide
                // timer.
                delay();
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        mMainService.removeAllViews();
                    } else {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            mWidgetIndex--;
                            // Wrap-around example with three values: index 0 moves left to -1,
                            // which becomes 2. Index 2 moves right to 3, which becomes 0.
                            if (mWidgetIndex < 0) {
                                mWidgetIndex = mWidgetData.length - 1;
                            }
                        }
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            mWidgetIndex++;
                            if (mWidgetIndex > mWidgetData.length - 1) {
                                mWidgetIndex = 0;
                            }
                        }
                        menuBtn.setText(mWidgetData[mWidgetIndex]);
                        mWidgetType.getmAccessSysValueInterface().setSysValue(
                            mWidgetIndex);
                    }
                }
                // Returning false lets the normal key handling, such as focus movement, continue
                // after this listener.
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses that reach the layout itself also keep the menu visible.
        delay();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A Handler built with no Looper uses the constructing thread's Looper. All timer methods here
     * share message code 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mMainService.removeView(MenuView.this);
        }
    };

    @Override
    public void sendDisappearMsg() {
        // This schedules the removal without clearing a message that is already pending.
        mHandler.sendEmptyMessageDelayed(0, 10000);
    }

    @Override
    public void removeMsg() {
        mHandler.removeMessages(0);
    }

    /**
     * 重新开始自动隐藏计时
     */
    public void delay() {
        // Clearing first leaves at most one hide message queued from this method.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 10000);
    }

    @Override
    public boolean isAddedToWmanager() {
        return isAddedToWmanager;
    }

    @Override
    public void setAddedToWmanager(boolean isAddedToWmanager) {
        this.isAddedToWmanager = isAddedToWmanager;
    }

    @Override
    public int getViewAddableX() {
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        return (int) getResources().getDimension(R.dimen.menu_view_x);
    }

    @Override
    public int getViewAddableY() {
        return (int) getResources().getDimension(R.dimen.menu_view_y);
    }

    @Override
    public int getViewAddableWidth() {
        return (int) getResources().getDimension(R.dimen.menu_view_weidth);
    }

    @Override
    public int getViewAddableHeight() {
        return (int) getResources().getDimension(R.dimen.menu_view_height);
    }
}
