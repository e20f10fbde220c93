/*
 * Takes over key dispatch for a LinearLayout and reports Back to an external Handler as message 6.
 * D-pad left, right and center dispatch normally to the children. Every other key is consumed
 * without reaching them. Only the four-argument constructor inflates a layout, using the given
 * resource id.
 */
package com.selnelor.quicksetting.quickview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScreenshotLayout extends LinearLayout {

    protected static final String TAG = "SleepTimeTipsActivity";

    private Context mContext;

    private Handler mHandler;

    private Button mCheck;

    private Button mExport;
    
    private TextView title;
 
    public ScreenshotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ScreenshotLayout(Context context) {
        super(context);
        this.mContext = context;
    }
    
    public ScreenshotLayout(Context context, AttributeSet attrs, int defStyle, int layoutResId) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Inflating with this as the root attaches the layout's views directly under this
        // LinearLayout.
        LayoutInflater.from(mContext).inflate(layoutResId,this);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starting at true means Back and every key not listed below are reported as handled and
        // never reach child views.
        boolean ret = true;

        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:

            // Only the press sends message 6. setHandler must be called before any back key
            // arrives.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mHandler.sendEmptyMessage(6);
            }
            break;

        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            // Only these three keys reach the children, which keeps focus movement and clicks
            // working inside the layout.
            ret = super.dispatchKeyEvent(event);
            break;

        default:
            break;
        }

        return ret;
    }

    public void setHandler(Handler handler) {
        // The Handler is stored as given and receives message 6 on each Back press.
        mHandler = handler;
    }
}
