/* Stand-in for the vendor TV platform API's system settings. */
package com.selnelor.android.tvapi.impl;

public class SystemSettingImpl {
    public void enablePowerOnPanel(boolean on) {
        Store.set("enablePowerOnPanel", "panel_power", on);
    }

    public void sendKeyEvent(int keyCode) {
        Store.call("sendKeyEvent", keyCode);
    }

    public boolean isSignalListenerEnable() { return Store.is("signal_listener"); }
    public void enableSignalListener(boolean on) {
        Store.set("enableSignalListener", "signal_listener", on);
    }
}
