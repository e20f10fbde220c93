/*
 * Overlay panel that lists one row per Wi-Fi network from the latest scan and joins the row picked
 * with OK. Attaching registers a receiver for scan-result and network-state broadcasts and starts
 * a scan. Each broadcast rebuilds mScanResults through refreshList, and the anonymous adapter
 * renders that list. A row click does one of three things: nothing for the joined network, the
 * password dialog for a secured one, or connect directly for an open one. Auto-hide runs through
 * mHandler: delay restarts a 10 s removal message, removeMsg cancels it while the dialog is up,
 * and the dialog's dismissal restarts it.
 */
package com.selnelor.quicksetting.quickview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.UIService;
import com.selnelor.quicksetting.interfaces.ViewAddableInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wi-Fi panel: lists the scanned networks (name, signal level, locked or open, connected) and
 * joins the one chosen with OK, asking the password of a secured one in a WifiDialog. Back or
 * 10 s without keys closes it.
 */
public class WifiSetting extends LinearLayout implements ViewAddableInterface {
    private static final String TAG = "WifiSetting";
    /**
     * Two parallel five-icon tables indexed by the level from calculateSignalLevel. Only
     * LOCKED_SIGNAL.length sets that level range, so both arrays must keep the same length.
     */
    private static final int[] LOCKED_SIGNAL = { R.drawable.wifi_locked_signal_1,
            R.drawable.wifi_locked_signal_2, R.drawable.wifi_locked_signal_3,
            R.drawable.wifi_locked_signal_4, R.drawable.wifi_locked_signal_5 };
    private static final int[] UNLOCK_SIGNAL = { R.drawable.wifi_unlock_signal_1,
            R.drawable.wifi_unlock_signal_2, R.drawable.wifi_unlock_signal_3,
            R.drawable.wifi_unlock_signal_4, R.drawable.wifi_unlock_signal_5 };

    private UIService mMainService;
    /**
     * Only stored and returned through the accessors below; nothing else in this class reads it.
     */
    private boolean isAddedToWmanager = false;
    private WifiManager mWifiManager;
    private TextView mEmptyTxt;
    /**
     * Replaced wholesale by refreshList, never changed in place. The adapter and the click
     * listener both read the current list, so a clicked position indexes the latest refresh.
     */
    private List<ScanResult> mScanResults = new ArrayList<ScanResult>();
    private BaseAdapter mAdapter;

    public WifiSetting(Context context) {
        super(context);
        // Throws ClassCastException unless the panel is built with the UIService itself as its
        // context; the removal paths below depend on that reference.
        mMainService = (UIService) context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        LayoutInflater.from(getContext()).inflate(R.layout.setting_wifi, this);
        mEmptyTxt = (TextView) findViewById(R.id.empty_wifi_txt);
        WiFiListView wifiListView = (WiFiListView) findViewById(R.id.wifi_signal_list);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mScanResults.size();
            }

            @Override
            public Object getItem(int position) {
                return mScanResults.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list passes one. All three fields are set below
                // in every case, so no text from a previous network survives.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.wifi_item,
                            parent, false);
                }
                ScanResult result = mScanResults.get(position);
                // Maps the RSSI onto 0..4, so the index always falls inside the five-entry icon
                // arrays; stronger signals get higher indexes.
                int level = WifiManager.calculateSignalLevel(result.level, LOCKED_SIGNAL.length);
                ((TextView) convertView.findViewById(R.id.wifi_signal_ssid)).setText(result.SSID);
                ((TextView) convertView.findViewById(R.id.wifi_signal_connected))
                        .setText(isConnected(result) ? getResources().getString(
                                R.string.have_connected) : "");
                ((ImageView) convertView.findViewById(R.id.wifi_signal_state))
                        .setImageResource(isSecured(result) ? LOCKED_SIGNAL[level]
                                : UNLOCK_SIGNAL[level]);
                return convertView;
            }
        };
        wifiListView.setAdapter(mAdapter);
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScanResult result = mScanResults.get(position);
                // Clicking the network already joined is ignored, so no second configuration is
                // added for it.
                if (isConnected(result)) {
                    return;
                }
                if (isSecured(result)) {
                    showPasswordDialog(result);
                } else {
                    connect(result, null);
                }
            }
        });
    }

    /**
     * Scan results and network-state changes both just rebuild the list, which also refreshes each
     * row's connected label.
     */
    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered on every attach and unregistered on detach, so the receiver only runs while
        // the panel is in a window.
        getContext().registerReceiver(mWifiReceiver, filter);
        // The scan completes asynchronously. The immediate refreshList shows the results already
        // held, and SCAN_RESULTS_AVAILABLE triggers another refresh when the new scan arrives.
        mWifiManager.startScan();
        refreshList();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        getContext().unregisterReceiver(mWifiReceiver);
        super.onDetachedFromWindow();
    }

    /**
     * One row per network name, the strongest access point of each.
     */
    private void refreshList() {
        // A LinkedHashMap keeps each name at the position where it was first seen, even when a
        // stronger access point replaces the value. For example, Office at -70 followed by Office
        // at -40 leaves a single Office row holding the -40 result.
        Map<String, ScanResult> networks = new LinkedHashMap<String, ScanResult>();
        for (ScanResult result : mWifiManager.getScanResults()) {
            ScanResult known = networks.get(result.SSID);
            // Results with an empty SSID, such as hidden networks, are dropped here.
            if (!TextUtils.isEmpty(result.SSID) && (known == null || known.level < result.level)) {
                networks.put(result.SSID, result);
            }
        }
        // The new list is assigned whole before notifyDataSetChanged, so the adapter only ever
        // sees a finished list.
        mScanResults = new ArrayList<ScanResult>(networks.values());
        // The empty-state text shows only when no named network remains after filtering.
        mEmptyTxt.setVisibility(mScanResults.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private boolean isSecured(ScanResult result) {
        // Substring tests on the capabilities text. "[WPA2-PSK-CCMP]" counts as secured through
        // PSK, while "[ESS]" contains none of the four markers and counts as open.
        return result.capabilities.contains("WEP") || result.capabilities.contains("PSK")
                || result.capabilities.contains("EAP") || result.capabilities.contains("SAE");
    }

    private boolean isConnected(ScanResult result) {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // WifiInfo reports the SSID wrapped in double quotes, so the scan name is quoted before
        // comparing. A null info counts as not connected.
        return info != null && ("\"" + result.SSID + "\"").equals(info.getSSID());
    }

    /**
     * Joins the network; a null password joins an open one.
     */
    private void connect(ScanResult result, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // Quoted in the same form that isConnected compares against.
        config.SSID = "\"" + result.SSID + "\"";
        if (password == null) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (result.capabilities.contains("WEP")) {
            // WEP path: key management NONE, both open and shared authentication allowed, and the
            // quoted password placed in key slot 0 as the transmit key.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else {
            // Every other secured capability string, including EAP and SAE ones, takes this
            // WPA-PSK path with the quoted password as the pre-shared key.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + password + "\"";
        }
        // addNetwork returns the new configuration's id, which is logged and then enabled. Passing
        // true to enableNetwork asks the system to connect to this network now.
        int networkId = mWifiManager.addNetwork(config);
        Log.i(TAG, "join " + result.SSID + ", network id " + networkId);
        mWifiManager.enableNetwork(networkId, true);
    }

    /**
     * Asks the password in a WifiDialog; an empty password is not sent. The panel does not
     * auto-hide while the dialog is shown.
     */
    private void showPasswordDialog(final ScanResult result) {
        final WifiDialog dialog = new WifiDialog(getContext());
        // The edit field, button and layout are created on the dialog's context so they take the
        // dialog's theme.
        final EditText passwordEdit = new EditText(dialog.getContext());
        passwordEdit.setSingleLine();
        passwordEdit.setHint(R.string.net_input_pwd);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button connectBtn = new Button(dialog.getContext());
        connectBtn.setText(R.string.wifi_connect);
        connectBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEdit.getText().toString();
                // An empty field sends nothing and leaves the dialog open; only a non-empty
                // password connects and dismisses.
                if (password.length() > 0) {
                    connect(result, password);
                    dialog.dismiss();
                }
            }
        });
        LinearLayout layout = new LinearLayout(dialog.getContext());
        layout.setOrientation(VERTICAL);
        layout.addView(passwordEdit);
        layout.addView(connectBtn);
        dialog.setTitle(result.SSID);
        dialog.setContentView(layout);
        // getContext() is the UIService, which has no activity window, so the dialog's window is
        // given a system alert type before show.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Any dismissal, by Connect or otherwise, restarts the auto-hide countdown that removeMsg
        // stops below.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                delay();
            }
        });
        // Cancels the pending removal so the panel is not taken away while the password is being
        // typed.
        removeMsg();
        dialog.show();
    }

    /**
     * Every key restarts the 10 s auto-hide; Back closes the panel.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for every key event, down and up alike, so any key restarts the 10 s countdown
        // before the event is handled.
        delay();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Acts only on the Back down event; returning true consumes it so Back is not handled
            // further by the view tree.
            mMainService.removeView(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Any message on this handler removes the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message's what value is ignored. Only what 0 is ever sent, and the methods below
            // send and remove it.
            mMainService.removeView(WifiSetting.this);
        }
    };

    public void sendDisappearMsg() {
        // Queues a removal 10 s out without cancelling one already pending; delay is the
        // restarting form.
        mHandler.sendEmptyMessageDelayed(0, 10000);
    }

    public void removeMsg() {
        mHandler.removeMessages(0);
    }

    public void delay() {
        // Removing first keeps at most one removal pending, so every call restarts the countdown
        // instead of stacking timers.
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
        // Reads a dimension resource in pixels and truncates it to int for the window's layout
        // values.
        return (int) getResources().getDimension(R.dimen.wifi_dialog_positionX);
    }

    public int getViewAddableY() {
        return (int) getResources().getDimension(R.dimen.wifi_dialog_positionY);
    }

    public int getViewAddableWidth() {
        return (int) getResources().getDimension(R.dimen.wifi_dialog_width);
    }

    public int getViewAddableHeight() {
        return (int) getResources().getDimension(R.dimen.wifi_dialog_height);
    }
}
