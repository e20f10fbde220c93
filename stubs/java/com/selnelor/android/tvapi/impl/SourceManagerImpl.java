/* Stand-in for the vendor TV platform API's input source manager. */
package com.selnelor.android.tvapi.impl;

import android.os.Handler;
import android.os.Looper;

import com.selnelor.android.tvapi.listener.OnPlayerListener;

import java.util.ArrayList;
import java.util.List;

public class SourceManagerImpl {
    private static final SourceManagerImpl sInstance = new SourceManagerImpl();
    private final List<OnPlayerListener> mListeners = new ArrayList<OnPlayerListener>();

    public static SourceManagerImpl getInstance() {
        return sInstance;
    }

    public synchronized void registerListener(OnPlayerListener listener) {
        mListeners.add(listener);
    }

    public synchronized void unregisterListener(OnPlayerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Selects the source and tells every registered listener; like the TV, it reports the switch
     * complete later, on the main thread, after DEVICE select_complete_ms (0).
     */
    public int selectSource(final int source) {
        Store.set("selectSource", "source", source);
        final List<OnPlayerListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<OnPlayerListener>(mListeners);
        }
        for (OnPlayerListener l : listeners) {
            l.onSelectSource(source);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for (OnPlayerListener l : listeners) {
                    l.onSelectSourceComplete(0, source, 0);
                }
            }
        }, Store.device("select_complete_ms", 0));
        return 0;
    }

    public int deselectSource(int source, boolean flag) {
        Store.call("deselectSource", source, flag);
        return 0;
    }

    public int getCurSourceId() {
        return Store.get("source", 0);
    }

    public int getSignalStatus() {
        return Store.device("signal_status", 0);
    }
}
