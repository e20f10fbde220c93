/* Stand-in for the vendor TV platform API: the in-memory state its stand-in classes share. */
package com.selnelor.android.tvapi.impl;

import android.util.Log;

import com.selnelor.android.tvapi.HitvManager;

import java.util.HashMap;
import java.util.Map;

final class Store {
    private static final String TAG = "TvApiStandIn";
    private static final Map<String, Integer> sValues = new HashMap<String, Integer>();

    static void call(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? ", " : "").append(args[i]);
        }
        String call = sb.append(')').toString();
        HitvManager.CALLS.add(call);
        Log.d(TAG, call);
    }

    static synchronized void put(String key, int value) {
        sValues.put(key, value);
    }

    static void set(String call, String key, int value) {
        put(key, value);
        call(call, value);
    }

    /* One value of a numbered set (EQ band, volume channel): key_index. */
    static void setAt(String call, String key, int index, int value) {
        put(key + "_" + index, value);
        call(call, index, value);
    }

    static void set(String call, String key, boolean on) {
        put(key, on ? 1 : 0);
        call(call, on);
    }

    static synchronized int get(String key, int def) {
        Integer v = sValues.get(key);
        return v == null ? def : v;
    }

    static boolean is(String key) {
        return get(key, 0) == 1;
    }

    static int device(String key, int def) {
        Integer v = HitvManager.DEVICE.get(key);
        return v == null ? def : v;
    }
}
