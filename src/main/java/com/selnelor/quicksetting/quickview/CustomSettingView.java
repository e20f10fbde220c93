/*
 * Builds the panel from the logic's widget list, turning each widget into a row view. It registers
 * a handler with the logic so that any message redraws every row. Keys first reach onKey, which
 * restarts the 10 s hide timer and handles Back, Up and Down. Up and Down move focus by a wrapping
 * search over mRowList. Removal always goes through UIService.removeView, either on Back or when
 * the delayed message fires.
 */
package com.selnelor.quicksetting.quickview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.UIService;
import com.selnelor.quicksetting.factory.InterfaceLogic;
import com.selnelor.quicksetting.interfaces.ViewAddableInterface;
import com.selnelor.quicksetting.model.WidgetType;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail panel of one setting: a title and one row per widget of the logic, a ProgressView for a
 * level widget and a SelectorView for an option widget. The rows hand each key-down to onKey
 * first. The panel closes on Back or after 10 s without keys.
 */
public class CustomSettingView extends LinearLayout implements ViewAddableInterface {
    private static final String TAG = "CustomSettingView";
    private UIService mMainService;
    /**
     * Only stored and returned here; the view never reads it itself.
     */
    private boolean isAddedToWmanager = false;
    /**
     * Holds the rows in widget order, without the title, so the indexes in moveFocus match the
     * widget list.
     */
    private List<View> mRowList = new ArrayList<View>();

    public CustomSettingView(Context context, String title, InterfaceLogic interfaceLogic) {
        super(context);
        // The context must be the UIService, which adds and removes this view.
        mMainService = (UIService) context;
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.custom_view_bg);
        addView(new TitleView(context, title));

        List<WidgetType> widgetTypeList = interfaceLogic.getWidgetList();
        for (WidgetType widgetType : widgetTypeList) {
            View row;
            // A widget with no progress accessor becomes a SelectorView, even if it has no option
            // accessor either.
            if (widgetType.getmAccessProgressInterface() != null) {
                row = new ProgressView(this, context, widgetType, widgetTypeList);
            } else {
                row = new SelectorView(this, context, widgetType, widgetTypeList);
            }
            mRowList.add(row);
            addView(row);
        }
        // mRefreshHandler is already set here, because Java runs field initializers before the
        // constructor body.
        interfaceLogic.setHandler(mRefreshHandler);
    }

    /**
     * Any message redraws every row from the TV values.
     */
    private Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast needs every row to implement Refreshable. Only ProgressView and
            // SelectorView rows are ever added.
            for (View row : mRowList) {
                ((WidgetType.Refreshable) row).refreshUI();
            }
        }
    };

    /**
     * Called by the rows before they handle a key-down. Returns true when the key is consumed
     * here.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every key restarts the hide timer, whether or not it is consumed here.
        delay();
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            mMainService.removeView(this);
            return true;
        case KeyEvent.KEYCODE_DPAD_UP:
            // Up and Down are handled here rather than by the Android focus search, so moveFocus
            // can wrap and skip rows.
            moveFocus(-1);
            return true;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            moveFocus(1);
            return true;
        default:
            // Returning false leaves any other key to the row that called this method.
            return false;
        }
    }

    /**
     * Without a focused row (all rows disabled, or none focused yet) the keys come here. LEFT and
     * RIGHT only change the focused row: at a limit they do not move the focus to another row.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down reaches onKey here. Key-up and focused cases go to the normal dispatch.
        if (findFocus() == null && event.getAction() == KeyEvent.ACTION_DOWN
                && onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        int keyCode = event.getKeyCode();
        return super.dispatchKeyEvent(event) || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    /**
     * Focuses the next focusable row in the direction, wrapping, and skips disabled rows.
     */
    private void moveFocus(int direction) {
        int size = mRowList.size();
        // current stays -1 when no row holds the focus. hasFocus is also true for a row whose
        // child has it.
        int current = -1;
        for (int i = 0; i < size; i++) {
            if (mRowList.get(i).hasFocus()) {
                current = i;
            }
        }
        // With no focus, Up starts from size, so step 1 lands on the last row. Down starts from
        // -1, so step 1 lands on row 0.
        if (current < 0 && direction < 0) {
            current = size;
        }
        // With no rows the loop never runs, so there is never a modulo by zero. At step == size
        // the search comes back to the current row if no other row can take focus.
        for (int step = 1; step <= size; step++) {
            // Java's % keeps the sign of the dividend, so size is added back. For example, with
            // size 3, current 0 and direction -1: (0 - 1) % 3 is -1, then -1 + 3 is 2, then 2 % 3
            // is 2, the last row.
            int index = ((current + direction * step) % size + size) % size;
            ArrayList<View> focusables = mRowList.get(index).getFocusables(FOCUS_DOWN);
            if (!focusables.isEmpty()) {
                // The focus goes to the first focusable child of the row.
                focusables.get(0).requestFocus();
                Log.d(TAG, "focus row " + index);
                return;
            }
        }
    }

    /**
     * Any message on this handler removes the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mMainService.removeView(CustomSettingView.this);
        }
    };

    public void sendDisappearMsg() {
        // Earlier pending messages are not cancelled, so each call queues one more.
        mHandler.sendEmptyMessageDelayed(0, 10000);
    }

    public void removeMsg() {
        // Cancels every pending hide. No auto-hide happens until sendDisappearMsg or delay queues
        // a new one.
        mHandler.removeMessages(0);
    }

    /**
     * Restarts the 10 s auto-hide.
     */
    public void delay() {
        // Removing first leaves exactly one pending hide, 10 s after the latest key.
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
        // getDimension returns pixels as a float, and the cast drops the fraction.
        return (int) getResources().getDimension(R.dimen.setting_view_x);
    }

    public int getViewAddableY() {
        return (int) getResources().getDimension(R.dimen.setting_view_y);
    }

    public int getViewAddableWidth() {
        return (int) getResources().getDimension(R.dimen.setting_view_width);
    }

    public int getViewAddableHeight() {
        // WRAP_CONTENT lets the height follow the title and the rows.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
