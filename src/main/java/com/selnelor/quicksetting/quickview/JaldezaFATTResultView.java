/*
 * Shows the outcome of a factory test on a full-screen overlay, either a front-panel key that was
 * pressed or the MAC address written for a scanned serial barcode. For a barcode,
 * refreshBarcodeView stores it and dealScanBarCode calls scanMacDB. scanMacDB finds mac.db on a
 * mounted /mnt volume through getMacDbPath, then looks the barcode up on a worker thread. The
 * worker puts the result in MAC_Addr and posts BURN_MAC_ADDR to delayHandler, which writes the
 * address, shows it, and later removes the view. On any failure the message turns red and the view
 * is kept on screen through disableAutoRemove.
 */
package com.selnelor.quicksetting.quickview;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ServiceManager;
import android.os.storage.ExtraInfo;
import android.os.storage.IMountService;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.android.tvapi.impl.CusExImpl;
import com.selnelor.quicksetting.MacDBOpt;
import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.UIService;
import com.selnelor.quicksetting.interfaces.ViewAddableInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JaldezaFATTResultView extends RelativeLayout implements ViewAddableInterface {
    private static final String BAR_CODE = "barcode";
    public static final String TAG = "BarCodeResultActivity";
    private TextView barcode_result_info_type;
    private TextView barcode_result_info_txt;
    private MacDBOpt mMacDBOpt = null;

    /**
     * Mount points gathered by getMacDbPath; entries are only ever appended, never cleared.
     */
    ArrayList<String> ext_path = new ArrayList<String>();
    /**
     * Empty until mac.db is found; once it is set, getMacDbPath skips the mount search and returns
     * true at once.
     */
    private String MAC_DB_PATH = "";
    private static final String MAC_DB_NAME = "mac.db";

    private static final String MAC_TableName = "snMacTables";
    private static final String MAC_RecNo_column = "RecNo";
    private static final String MAC_sn_column = "sn";
    private static final String MAC_macaddr_column = "macaddr";
    /**
     * Lookup key that the worker thread in scanMacDB reads; it is set before the scan starts.
     */
    private String ScanBarCodeResult = "";
    /**
     * Written by the worker thread and read by the BURN_MAC_ADDR handler; an empty value marks a
     * failed lookup.
     */
    private String MAC_Addr = "";

    private static final int BURN_MAC_ADDR = 1;
    private static final int DISMISS_VIEW = 0;
    private static final int DISMISS_VIEW_DELAY = 2000;
    private static final int BURN_MAC_ADDR_DELAY = 10;

    private UIService mMainService = null;

    private View parentView = null;

    /**
     * When true, sendDisappearMsg schedules no 10 s removal, so an error message stays until the
     * next refresh call clears the flag.
     */
    private boolean disableAutoRemove = false;

    /**
     * Bound to the thread that constructs the view, so the worker's results are applied to the
     * TextViews on that thread.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_VIEW:
                    // Reached 2000 ms after a successful write, or 10000 ms after
                    // sendDisappearMsg.
                    mMainService.removeView(JaldezaFATTResultView.this);
                    break;

                case BURN_MAC_ADDR:
                    // Null or empty means the database lookup threw or returned no address.
                    if (MAC_Addr != null && (!MAC_Addr.equals(""))) {
                        Log.d(TAG, "burn mac address [" + MAC_Addr + "]");
                        CusExImpl.getInstance().cus_set_mac_address(MAC_Addr);
                        // Shows the address read back from CusExImpl after the write rather than
                        // MAC_Addr, so the screen shows what the device now holds.
                        barcode_result_info_txt.setText(CusExImpl.getInstance().cus_get_mac_address());
                        barcode_result_info_txt.setTextColor(getResources().getColor(R.color.green));
                        delayHandler.sendEmptyMessageDelayed(DISMISS_VIEW,DISMISS_VIEW_DELAY);
                    } else {
                        barcode_result_info_txt.setText("mac.db error!");
                        barcode_result_info_txt.setTextColor(getResources().getColor(R.color.red));
                        // Cancels any pending dismissal and blocks later auto-removal, so the
                        // error stays visible.
                        delayHandler.removeMessages(DISMISS_VIEW);
                        disableAutoRemove = true;
                    }
                    break;
            }
        }
    };

    public JaldezaFATTResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be the UIService itself; any other Context makes this cast throw.
        mMainService = (UIService)context;
        parentView = LayoutInflater.from(context).inflate(R.layout.barcode_result, this);
        barcode_result_info_type = (TextView)parentView.findViewById(R.id.barcode_result_info_type);
        barcode_result_info_txt = (TextView)parentView.findViewById(R.id.barcode_result_info_txt);
        barcode_result_info_txt.setTextColor(getResources().getColor(R.color.white));
        parentView.setFocusable(true);
        parentView.setSelected(true);
        // The inflated view needs focus for the key listener below to receive BACK.
        parentView.requestFocus();
        parentView.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        mMainService.removeAllViews();
                    }
                }
                // Returns false even for BACK, so the event still reaches other handlers after all
                // overlay views are removed.
                return false;
            }
        });
    }

    /**
     * A value of -1 means there is no key to show. The flag is reset so that an earlier error does
     * not block auto-dismissal.
     */
    public void refreshKeyPadView(int keypad_code){
        Log.d(TAG, "onCreate keypad_code:" + keypad_code);
        disableAutoRemove = false;
        if (keypad_code != -1) {
            dealKeypadCode(keypad_code);
        }
    }

    public void refreshBarcodeView(String barcode){
        Log.d(TAG, "onCreate barcode:" + barcode);
        disableAutoRemove = false;
        // A null or empty barcode is ignored, which leaves the previous result on screen.
        if (barcode != null && (!barcode.equals(""))) {
            ScanBarCodeResult = barcode;
            dealScanBarCode(barcode);
        }
    }

    /**
     * Only the listed codes change the text; any other code resets the label and colour but leaves
     * the previous text.
     */
    private void dealKeypadCode(int keycode) {
        barcode_result_info_type.setText(R.string.keypad_code);
        barcode_result_info_txt.setTextColor(getResources().getColor(R.color.white));

        if (keycode == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.d(TAG, "==========keypad fatt==keycode : vol+");
            barcode_result_info_txt.setText("vol+");
        } else if (keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Log.d(TAG, "==========keypad fatt==keycode : vol-");
            barcode_result_info_txt.setText("vol-");
        } else if (keycode == KeyEvent.KEYCODE_CHANNEL_UP) {
            Log.d(TAG, "==========keypad fatt==keycode : channel+");
            barcode_result_info_txt.setText("channel+");
        } else if (keycode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
            Log.d(TAG, "==========keypad fatt==keycode : channel-");
            barcode_result_info_txt.setText("channel-");
        } else if (keycode == 2002) {
            Log.d(TAG, "==========keypad fatt==keycode : source");
            barcode_result_info_txt.setText("source");
        } else if (keycode == KeyEvent.KEYCODE_MENU) {
            Log.d(TAG, "==========keypad fatt==keycode : menu");
            barcode_result_info_txt.setText("menu");
        } else if (keycode == KeyEvent.KEYCODE_POWER) {
            Log.d(TAG, "==========keypad fatt==keycode : power");
            barcode_result_info_txt.setText("power");
        }
    }

    private void dealScanBarCode(String barcodeStr) {
        Log.d(TAG, "dealScanBarCode barcodeStr = " + barcodeStr);
        barcode_result_info_type.setText(R.string.mac_address);
        scanMacDB();
    }

    /**
     * Returns true if the database path is already cached or is found now. Search order follows
     * the mount list, and the first hit is cached.
     */
    private boolean getMacDbPath () {
        if (MAC_DB_PATH == null || MAC_DB_PATH.equals("")) {
            try {
                // Any exception from the mount service is printed and swallowed; the search then
                // runs over whatever paths were collected.
                IBinder service = ServiceManager.getService("mount");
                if (service != null) {
                    IMountService mountService = IMountService.Stub.asInterface(service);
                    List<ExtraInfo> mountList = mountService.getAllExtraInfos();

                    int mount_count = mountList.size();
                    for (int i  = 0; i < mount_count; i++) {
                        // Only mount points whose path contains "/mnt" are searched.
                        if (mountList.get(i).mMountPoint.contains("/mnt")) {
                            ext_path.add(mountList.get(i).mMountPoint);
                            Log.d(TAG, "  get current mount usb device. path = " + mountList.get(i).mMountPoint);
                        }
                    }

                    // Only logs the case; that single mount may still have been added above if its
                    // path contains "/mnt".
                    if (mount_count == 1) {
                        Log.d(TAG, "  Current mount point is not mnt device. path = " + mountList.get(0).mMountPoint);
                    }
                }

            } catch (Exception e) {
                System.out.println(e);
            }

            int mount_length = ext_path.size();

            //look for the mac database on each mounted storage
            for (int i = 0; i < mount_length; i++) {
                // The first mount point holding JALDEZA_FATT_DATA/mac.db wins, e.g.
                // /mnt/sda1/JALDEZA_FATT_DATA/mac.db.
                File panel_file = new File(ext_path.get(i) + "/JALDEZA_FATT_DATA/" + MAC_DB_NAME);
                if (panel_file.exists()) {
                    MAC_DB_PATH = panel_file.getAbsolutePath();
                    Log.d(TAG, "MAC_DB_PATH = " + MAC_DB_PATH);
                    return true;
                }
            }

        } else {
            Log.d(TAG, "hasFindMacDB. return !");
            return true;
        }

        return false;
    }

    private void scanMacDB() {
        // No database found: show a red message, cancel dismissal and keep the view up.
        if (getMacDbPath() == false) {
            barcode_result_info_txt.setText("mac.db not found.");
            barcode_result_info_txt.setTextColor(getResources().getColor(R.color.red));
            delayHandler.removeMessages(DISMISS_VIEW);
            disableAutoRemove = true;
        } else {
            int mount_length = ext_path.size();
            // After a successful getMacDbPath this is above zero, because the path came from
            // ext_path.
            if (mount_length > 0) {
                Thread panelThread = new Thread() {
                    public void run() {
                        // Created once on the first scan and reused afterwards, always bound to
                        // the path that was current at that time.
                        if (mMacDBOpt == null) {
                            mMacDBOpt = new MacDBOpt(mMainService, MAC_DB_PATH);
                        }

                        try {
                            // Looks up the scanned barcode in the sn column and takes its macaddr
                            // value. If this throws, an empty address is posted, which shows the
                            // error.
                            MAC_Addr = mMacDBOpt.selectData(MAC_TableName, MAC_sn_column, MAC_macaddr_column, ScanBarCodeResult);
                            Log.d(TAG,"MAC_Addr = " + MAC_Addr);
                            // Handing off through the handler keeps view updates off the worker
                            // thread; the 10 ms delay only queues the message.
                            delayHandler.sendEmptyMessageDelayed(BURN_MAC_ADDR, BURN_MAC_ADDR_DELAY);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MAC_Addr = "";
                            delayHandler.sendEmptyMessageDelayed(BURN_MAC_ADDR, BURN_MAC_ADDR_DELAY);
                        }
                        super.run();
                    }
                };
                if (panelThread != null) {
                    panelThread.start();
                }
            }
        }
    }

    private boolean isAddedToWmanager = false;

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
            return 0;
        }

        @Override
        public int getViewAddableY() {
            return 0;
        }

        @Override
        public int getViewAddableWidth() {
            return LayoutParams.MATCH_PARENT;
        }

        @Override
        public int getViewAddableHeight() {
            return LayoutParams.MATCH_PARENT;
        }

        @Override
        public void sendDisappearMsg() {
            if (!disableAutoRemove) {
                delayHandler.sendEmptyMessageDelayed(DISMISS_VIEW, 10000);
            }
        }

        @Override
        public void removeMsg() {

        }
}
