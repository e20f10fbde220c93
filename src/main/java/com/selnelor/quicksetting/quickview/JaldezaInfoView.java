/*
 * Shows a single line of text in an overlay sized and placed from dimension resources, and removes
 * itself from the UIService after 3 s. sendDisappearMsg starts that timer, delay restarts it on
 * each key press, and removeMsg cancels it. All three share message code 0 on mHandler.
 */
package com.selnelor.quicksetting.quickview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.UIService;
import com.selnelor.quicksetting.interfaces.ViewAddableInterface;

public class JaldezaInfoView extends RelativeLayout implements ViewAddableInterface{

    private static final String TAG = "JaldezaInfoView";
    private static final int DISAPPEAR_TIME = 3000;
    Context appContext;
    private UIService mMainService;
    private boolean isAddedToWmanager = false;

    public TextView info_text = null;

    /**
     * The context must be the UIService that owns the overlay; the text is set once here.
     */
    public JaldezaInfoView(Context context, String text) {
        super(context);
        mMainService = (UIService)context;
        LayoutInflater.from(getContext()).inflate(R.layout.jaldeza_info_view, this);
        info_text = (TextView) findViewById(R.id.info_text);
        info_text.setText(text);
    }

    /**
     * Each key press pushes removal back a full 3 s.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        delay();
        return super.onKeyDown(keyCode, event);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its code, removes this view from the service.
            mMainService.removeView(JaldezaInfoView.this);
        }
    };

    @Override
    public void sendDisappearMsg() {
        mHandler.sendEmptyMessageDelayed(0, DISAPPEAR_TIME);
    }

    @Override
    public void removeMsg() {
        mHandler.removeMessages(0);
    }

    /**
     * Removing before re-sending keeps a single pending removal, so the 3 s always count from the
     * last call.
     */
    public void delay() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, DISAPPEAR_TIME);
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
