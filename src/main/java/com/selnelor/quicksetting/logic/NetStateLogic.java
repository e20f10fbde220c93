/*
 * Shows two rows, wired and Wi-Fi, using the net_state options. Each row reports index 1 when its
 * network is connected and 0 otherwise. Both options are disabled so the user cannot change them,
 * and setValue ignores any write.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;

/**
 * Network row 0: whether the wired and the Wi-Fi network are connected. Read only.
 */
public class NetStateLogic extends BaseLogic {
    /**
     * Each constant is both the row key and the position of the row's name in the net_state array.
     */
    private static final int WIRED = 0;
    private static final int WIFI = 1;

    public NetStateLogic(Context context) {
        super(context);
        String[] names = getArray(R.array.net_state);
        addOption(names[WIRED], InterfaceValueMaps.net_state, WIRED).setEnable(false);
        addOption(names[WIFI], InterfaceValueMaps.net_state, WIFI).setEnable(false);
    }

    @Override
    protected int getValue(int key) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any key other than WIRED queries the Wi-Fi network.
        NetworkInfo info = cm.getNetworkInfo(key == WIRED ? ConnectivityManager.TYPE_ETHERNET
                : ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null when the device has no network of that type, and that case
        // counts as not connected.
        boolean connected = info != null && info.isConnected();
        if (key == WIFI) {
            // Wi-Fi also needs the radio switched on. A connected NetworkInfo with Wi-Fi disabled
            // still reads 0.
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            connected = connected && wm.isWifiEnabled();
        }
        return connected ? 1 : 0;
    }

    @Override
    protected void setValue(int key, int value) {
        // The connection state is not the user's to change.
    }
}
