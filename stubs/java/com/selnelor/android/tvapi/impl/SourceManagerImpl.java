/* Stand-in for the vendor TV platform API's input source manager. */
package com.selnelor.android.tvapi.impl;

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

    /** Selects the source and tells every registered listener, as the TV does when it is done. */
    public int selectSource(int source) {
        Store.set("selectSource", "source", source);
        List<OnPlayerListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<OnPlayerListener>(mListeners);
        }
        for (OnPlayerListener l : listeners) {
            l.onSelectSource(source);
        }
        for (OnPlayerListener l : listeners) {
            l.onSelectSourceComplete(0, source, 0);
        }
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
