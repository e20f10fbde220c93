/*
 * Dialog-style view that shows a sleep-time tip with cancel and confirm buttons. Only the
 * single-argument constructor inflates the layout and finds the child views. Other code sets the
 * minute count, then sends REFRESH_UI through the handler that getHandler returns, and the text is
 * rebuilt on that handler's thread. Key dispatch lets only the left, right and center D-pad keys
 * reach the children.
 */
package com.selnelor.quicksetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SleepTimeTipsLayout extends LinearLayout {

    public static final int REFRESH_UI = 1;
    public static final int ON_CONFIRM = 6;
    public static final int ON_CANCEL = 7;
    protected static final String TAG = "SleepTimeTipsActivity";
    private Context mContext;
    private Button mCancel;
    private Button mConfirm;
    private TextView txSleepTimeTips;
    private int currentMinutes;
    private BroadcastReceiver currentTimeReceiver;
    private Handler showDialogHandler;

    /**
     * Bound to the looper of the thread that builds this view. Call setCurrentMinutes before
     * sending REFRESH_UI so the text shows the right count.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_UI:
                // Formats the sleep_time_tips resource with the stored minutes, so after
                // setCurrentMinutes(5) the text shows 5.
                String string = mContext.getResources().getString(R.string.sleep_time_tips,currentMinutes);
                txSleepTimeTips.setText(string);
                break;

            default:
                break;
            }
        }
    };

    public SleepTimeTipsLayout(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.sleep_time_tips, this);
        mCancel = (Button) findViewById(R.id.menu_reset_cancle);
        mConfirm = (Button) findViewById(R.id.menu_reset_ok);
        txSleepTimeTips = (TextView) findViewById(R.id.sleep_time_tips);
    }

    /**
     * Used by XML inflation. Unlike the one-argument constructor it inflates nothing, so the
     * buttons and text view stay unset.
     */
    public SleepTimeTipsLayout(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        mContext = context;
    }

    public SleepTimeTipsLayout(Context context, AttributeSet paramAttributeSet, int defStyle) {
        super(context, paramAttributeSet, defStyle);
        mContext = context;
    }

    public void setCurrentMinutes(int min) {
        this.currentMinutes = min;
    }

    /**
     * Returns this view's own handler rather than its window's, so messages posted through it
     * reach handleMessage above.
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }


    public void setShowDialogHandler(Handler showDialogHandler) {
        this.showDialogHandler =showDialogHandler;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        int keyCode = event.getKeyCode();
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_LEFT:// left right switch mCancel ,mConfirm
        case KeyEvent.KEYCODE_DPAD_CENTER:// ok
            handled = super.dispatchKeyEvent(event);
            break;
        default:
            break;
        }
        // Returning true for every other key marks it handled without passing it to child views.
        return handled;
    }
}
