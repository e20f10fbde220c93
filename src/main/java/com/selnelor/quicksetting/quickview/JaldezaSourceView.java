/*
 * Shows an input-source picker as a list overlay and switches the source when an entry is chosen.
 * initData turns the widget list from InterfaceLogic into list rows, skipping its first and last
 * entries, so row p maps to widget p+1. The current source, read from the content provider, sets
 * the starting highlight and selection. Keys on the list handle closing, a four-LEFT factory-menu
 * code, and keypad remapping. Every key restarts a 10 s auto-close timer on mHandler, which is
 * shared with sendDisappearMsg and removeMsg.
 */
package com.selnelor.quicksetting.quickview;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.UIService;
import com.selnelor.quicksetting.factory.InterfaceLogic;
import com.selnelor.quicksetting.interfaces.ViewAddableInterface;
import com.selnelor.quicksetting.model.WidgetType;
import com.selnelor.quicksetting.util.ContentProviderImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JaldezaSourceView extends RelativeLayout implements
        ViewAddableInterface {

    /**
     * Device name that turns on the keypad key mapping in the list's key listener.
     */
    private static final String KEY_PAD = "Hi Keypad";
    private static final String TAG = "JaldezaSourceView";
    private boolean isAddedToWmanager = false;
    private UIService mMainService;
    /**
     * Selects the layout and selector: 0 is the bottom list and 1 is the left list.
     */
    private int mSourceViewType;
    private LinearLayout sourceListLayout;
    private RelativeLayout sourceLayout;
    private RelativeLayout sourceLayoutRoot;
    public ListView listView = null;
    private List<WidgetType> mWidgetTypeList;
    private MyAdapter myAdapter = null;
    private InterfaceLogic mInterfaceLogic;
    /**
     * Counts consecutive LEFT key-downs as the digits 10, 110, 1110, 11110.
     */
    private int password = 0;

    /**
     * Constructs a new JaldezaSourceView with the specified Context.
     *
     * @param context
     *            The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     */
    public JaldezaSourceView(Context context, int type,
            InterfaceLogic interfaceLogic) {
        // Only types 0 and 1 inflate a layout, and initData adds the list into sourceListLayout,
        // so the type must be one of them.
        super(context);
        mMainService = (UIService) context;
        mSourceViewType = type;
        mInterfaceLogic = interfaceLogic;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        if (mSourceViewType == 1) {
            layoutInflater.inflate(R.layout.jaldeza_source_view_left, this);
            sourceListLayout = (LinearLayout) findViewById(R.id.left_source_list_layout);
            sourceLayoutRoot = (RelativeLayout) findViewById(R.id.left_source_layout_root);
            sourceLayout = (RelativeLayout) findViewById(R.id.left_source_layout);
        } else if (mSourceViewType == 0) {
            layoutInflater.inflate(R.layout.jaldeza_source_view, this);
            sourceListLayout = (LinearLayout) findViewById(R.id.source_list_layout);
            sourceLayoutRoot = (RelativeLayout) findViewById(R.id.source_layout_root);
            sourceLayout = (RelativeLayout) findViewById(R.id.source_layout);
        }
        initData(context);
    }

    public JaldezaSourceView(Context context, InterfaceLogic interfaceLogic) {
        // Leaves mSourceViewType at 0, so this view gets the bottom layout, bottom selector and an
        // unfocusable list.
        super(context);
        mMainService = (UIService) context;
        mInterfaceLogic = interfaceLogic;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.jaldeza_source_view, this);
        sourceListLayout = (LinearLayout) findViewById(R.id.source_list_layout);
        sourceLayoutRoot = (RelativeLayout) findViewById(R.id.source_layout_root);
        sourceLayout = (RelativeLayout) findViewById(R.id.source_layout);
        initData(context);
    }

    public void initData(Context context) {
        mWidgetTypeList = mInterfaceLogic.getWidgetList();
        this.listView = new ListView(context, null);
        listView.setDividerHeight(0);

        /*
         * Set the source type selected. Use <b>Adapter</b> to display
         * information on the <tt>ListView<tt> of source type.
         */
        List<Map<String, Object>> list = getData();

        myAdapter = new MyAdapter(context, list);
        listView.setAdapter(myAdapter);
        listView.setVerticalScrollBarEnabled(false);

        /*
         * Install the <tt>selector<tt> of <tt>ListView</>.
         *
         */
        if (mSourceViewType == 0) {
            listView.setSelector(R.drawable.source_list_bottom_selector);
            listView.setFocusable(false);
        } else if (mSourceViewType == 1) {
            listView.setSelector(R.drawable.souce_list_serlect_bg);
        }

        sourceListLayout.addView(listView);
        // Highlights the current source in the adapter before any listener is attached.
        initSourceListSelect();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Log.i(TAG, "xxxxxxxxxxxx on click position = " + position);
                myAdapter.setSelectView(position);

                // Adds 1 because getData left out widget 0, so list row p is widget p+1.
                skipSource(mWidgetTypeList.get(position + 1));
            }
        });

        sourceLayoutRoot.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect rect = new Rect();
                sourceLayout.getGlobalVisibleRect(rect);
                // A touch outside the visible source panel closes every overlay; returning false
                // lets the touch go on.
                if (!rect.contains(x, y)) {
                    mMainService.removeAllViews();
                }

                return false;
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                    int position, long id) {
                view.requestFocus();
                listView.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        listView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key on the list, down or up, restarts the 10 s auto-close.
                delay();
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        mMainService.removeAllViews();
                    }
                    // four LEFT presses in a row open the factory menu
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Starting from 0, four LEFT presses give 10, 110, 1110 and then 11110,
                        // which opens the factory menu and resets the count.
                        password = password * 10 + 10;
                        if (11110 == password) {
                            startFactory();
                            password = 0;
                        }
                    } else {
                        // Any other key-down breaks the sequence.
                        password = 0;
                    }
                }

                // Keypad mapping applies only to events from the device named KEY_PAD.
                if (KEY_PAD.equals(event.getDevice().getName())) {
                    /*
                     * Keypad keys: CH+/CH- move the selection, source
                     * confirms it and menu goes back.
                     */
                    if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP && event.getAction() == KeyEvent.ACTION_DOWN) { // CH+

                        // CH+ moves up and wraps: with 5 rows, row 0 goes to row 4.
                        if (listView.getSelectedItemPosition() == 0) {
                            listView.setSelection(listView.getAdapter().getCount() - 1);
                        } else {
                            listView.setSelection(listView.getSelectedItemPosition() - 1);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) { // CH-
                        // CH- moves down and wraps from the last row back to row 0.
                        if (listView.getSelectedItemPosition() == listView.getAdapter().getCount() - 1) {
                            listView.setSelection(0);
                        } else {
                            listView.setSelection(listView.getSelectedItemPosition() + 1);
                        }
                    } else if (keyCode == 2002  &&
                            event.getAction() == KeyEvent.ACTION_DOWN) { // source
                        // Injects ENTER so the list performs the click on the selected row; true
                        // consumes the original key.
                        sendKeyEvent(KeyEvent.KEYCODE_ENTER);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_MENU  &&
                            event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Injects BACK, which this listener turns into closing all overlays.
                        sendKeyEvent(KeyEvent.KEYCODE_BACK);
                        return true;
                    }
                }
                return false;
            }
        });

        initPosition();
    }

    private void startFactory() {
        Intent intent = new Intent();
        // Explicit component plus a command extra; if the service cannot be started, the exception
        // is printed and nothing else happens.
        intent.setClassName("com.jaldeza.tv.menu",
                "com.jaldeza.tv.menu.app.TvMenuWindowManagerService");
        intent.putExtra("com.selnelor.tv.menu.commmand",
                "com.selnelor.tv.menu.commmand.factory_menu");
        try {
            mContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the widget whose type equals the current source and selects row i-1, defaulting to row
     * 0 when none matches. For example, a match at widget 3 selects row 2.
     */
    public void initPosition() {
        int currentSourceIdx = ContentProviderImpl.getCurSourceFromContentProvider(mContext);
        int selectPos = 0;
        for (int i=1;i<mWidgetTypeList.size();i++) {
            if (mWidgetTypeList.get(i).getType() == currentSourceIdx) {
                selectPos = i-1;
                break;
            }
        }
        listView.setSelection(selectPos);
        listView.setItemChecked(selectPos, true);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the widget's type through its own system-value accessor, then closes all overlays.
     */
    public void skipSource(WidgetType widget) {
        delay();
        int sourceIdx = widget.getType();
        widget.getmAccessSysValueInterface().setSysValue(sourceIdx);
        mMainService.removeAllViews();
    }

    /**
     * Builds the list entries (image, name and source type) shown in the
     * source list.
     *
     * @return one <b>Map</b> per source entry.
     */
    public List<Map<String, Object>> getData() {
        // Builds rows for widgets 1 to size-2; with 6 widgets that gives rows for widgets 1
        // through 4, four rows in all.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i=1;i<mWidgetTypeList.size()-1;i++) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("image_1", mWidgetTypeList.get(i).getmWidgetImage());
            map.put("info", mWidgetTypeList.get(i).getName());
            map.put("tag", mWidgetTypeList.get(i).getType());
            list.add(map);
        }
        return list;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        delay();
        return super.onKeyDown(keyCode, event);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mMainService.removeView(JaldezaSourceView.this);
        }
    };

    @Override
    public void sendDisappearMsg() {
        // Unlike delay, this does not cancel a removal that is already pending.
        mHandler.sendEmptyMessageDelayed(0, 10000);
    }

    @Override
    public void removeMsg() {
        mHandler.removeMessages(0);
    }

    /**
     * Keeps a single pending removal, 10 s after the last call.
     */
    public void delay() {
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
        return (int) getResources().getDimension(R.dimen.source_view_x);
    }

    @Override
    public int getViewAddableY() {
        return (int) getResources().getDimension(R.dimen.source_view_y);
    }

    @Override
    public int getViewAddableWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getViewAddableHeight() {
        return LayoutParams.MATCH_PARENT;
    }

    /**
     * The synchronous injection waits for the event to be handled and may not be called on the
     * main thread, so it runs on a new thread.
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

    /**
     * Uses the same type-to-row search as initPosition, but only sets the adapter's highlighted
     * row.
     */
    public void initSourceListSelect() {
        int currentSourceIdx = ContentProviderImpl.getCurSourceFromContentProvider(mContext);

        int selectPos = 0;
        for (int i=1;i<mWidgetTypeList.size();i++) {
            if (mWidgetTypeList.get(i).getType() == currentSourceIdx) {
                selectPos = i-1;
                break;
            }
        }
        myAdapter.setSelectView(selectPos);
    }
}
