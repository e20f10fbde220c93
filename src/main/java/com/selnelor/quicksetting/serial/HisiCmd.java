/*
 * Relays key-action broadcasts to a serial device as text lines. initSerialPort opens the device
 * once. registerTpCmdProcess installs a receiver for every action made from ACTION_PREFIX plus a
 * KEYS entry. On receipt, the key suffix is matched in KEYS and the NAMES entry at the same index
 * is written. unRegisterTpCmdProcess removes the receiver and can safely be called again
 * afterwards.
 */
package com.selnelor.quicksetting.serial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemProperties;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Forwards the OPS key broadcasts of UIService (com.xbh.ops_key_*) to the serial port named by
 * persist.sys.hisi.serial, as the key name UIService would echo into /proc/zmsg_proc.
 */
public class HisiCmd {
    private static final String TAG = "HisiCmd";
    private static final String ACTION_PREFIX = "com.xbh.ops_key_";
    /**
     * KEYS and NAMES are parallel arrays, so entry i of one must match entry i of the other; for
     * example, "alt_tab" at index 22 writes "Alt_Tab".
     */
    private static final String[] KEYS = { "up", "down", "left", "right", "enter", "pageup",
            "pagedown", "f1", "f2", "f3", "f4", "f5", "f6", "f7", "f8", "f9", "f10", "f11", "f12",
            "rw", "win", "esc", "alt_tab", "space", "alt_f4" };
    private static final String[] NAMES = { "Up", "Down", "Left", "Right", "Enter", "PageUp",
            "PageDown", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12",
            "RightArrow", "Win", "Esc", "Alt_Tab", "Space", "Alt_F4" };

    private Context mContext;
    private FileOutputStream mSerialOutput;
    private BroadcastReceiver mTpCmdReceiver;

    public HisiCmd(Context context) {
        // UIService keeps one HisiCmd across its restarts, so the receiver lives on the app context.
        mContext = context.getApplicationContext();
    }

    public void initSerialPort() {
        // The device path comes from a system property, with the given default used when the
        // property is unset.
        String path = SystemProperties.get("persist.sys.hisi.serial", "/dev/ttyAMA1");
        try {
            mSerialOutput = new FileOutputStream(path);
            Log.i(TAG, "serial port opened: " + path);
        } catch (IOException e) {
            // On failure mSerialOutput stays null. Later writes then throw, and writeSerial
            // catches and logs that like any other write failure.
            Log.e(TAG, "cannot open serial port " + path + ": " + e);
        }
    }

    public void registerTpCmdProcess() {
        mTpCmdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only prefixed actions, so stripping the prefix leaves the key;
                // ACTION_PREFIX + "f5" gives "f5", which writes "F5".
                String key = intent.getAction().substring(ACTION_PREFIX.length());
                for (int i = 0; i < KEYS.length; i++) {
                    if (KEYS[i].equals(key)) {
                        writeSerial(NAMES[i]);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String key : KEYS) {
            filter.addAction(ACTION_PREFIX + key);
        }
        // Registered on the application context stored by the constructor, the same context
        // unRegisterTpCmdProcess uses.
        mContext.registerReceiver(mTpCmdReceiver, filter);
    }

    public void unRegisterTpCmdProcess() {
        if (mTpCmdReceiver != null) {
            mContext.unregisterReceiver(mTpCmdReceiver);
            // Clearing the field turns a repeated unregister call into a no-op instead of an
            // IllegalArgumentException.
            mTpCmdReceiver = null;
        }
    }

    /**
     * Writes the key name and a newline, as echo does.
     */
    private void writeSerial(String name) {
        try {
            // Encodes with the platform default charset, which covers these ASCII names. The flush
            // pushes each key to the device immediately.
            mSerialOutput.write((name + "\n").getBytes());
            mSerialOutput.flush();
        } catch (Exception e) {
            Log.e(TAG, "write " + name + " to serial port failed: " + e);
        }
    }
}
