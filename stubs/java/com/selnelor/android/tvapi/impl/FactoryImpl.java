/* Stand-in for the vendor TV platform API's factory calls; shellExcute records, never runs. */
package com.selnelor.android.tvapi.impl;

import com.selnelor.android.tvapi.HitvManager;

public class FactoryImpl {
    private static final FactoryImpl sInstance = new FactoryImpl();

    public static FactoryImpl getInstance() { return sInstance; }
    public int getPanelIndex() { return Store.device("panel_index", 0); }
    public int setPanelIndex(int index) {
        HitvManager.DEVICE.put("panel_index", index);
        Store.call("setPanelIndex", index);
        return 0;
    }

    public int resetNVM() {
        Store.call("resetNVM");
        return 0;
    }

    public int shellExcute(String cmd) {
        Store.call("shellExcute", cmd);
        return 0;
    }
}
