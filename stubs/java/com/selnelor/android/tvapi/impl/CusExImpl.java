/* Stand-in for the vendor TV platform API's board extension calls (cus_*). */
package com.selnelor.android.tvapi.impl;

import com.selnelor.android.tvapi.vo.CusRtcTime;

import java.util.Calendar;

public class CusExImpl {
    private static final CusExImpl sInstance = new CusExImpl();
    private String mMacAddress = "";
    private int[] mRtc;

    public static CusExImpl getInstance() { return sInstance; }

    public int cus_get_sound_EQ(int band) { return Store.get("sound_EQ_" + band, 0); }
    public void cus_set_sound_EQ(int band, int value) {
        Store.setAt("cus_set_sound_EQ", "sound_EQ", band, value);
    }

    public int cus_get_bass_EQ(int band) { return Store.get("bass_EQ_" + band, 0); }
    public void cus_set_bass_EQ(int band, int value) {
        Store.setAt("cus_set_bass_EQ", "bass_EQ", band, value);
    }

    public int cus_get_misc_volume(int channel) { return Store.get("misc_volume_" + channel, 12); }
    public void cus_set_misc_volume(int channel, int value) {
        Store.setAt("cus_set_misc_volume", "misc_volume", channel, value);
    }

    public int cus_get_bass_volume() { return Store.get("bass_volume", 25); }
    public void cus_set_bass_volume(int v) { Store.set("cus_set_bass_volume", "bass_volume", v); }
    public int cus_get_effect_id() { return Store.get("effect_id", 0); }
    public void cus_set_effect_id(int id) { Store.set("cus_set_effect_id", "effect_id", id); }
    public int cus_get_sleep_time() { return Store.get("sleep_time", 0); }
    public void cus_set_sleep_time(int i) { Store.set("cus_set_sleep_time", "sleep_time", i); }
    public void cus_set_menu_time(int value) { Store.set("cus_set_menu_time", "menu_time", value); }
    public void cus_set_pwm_value_not_save(int v) { Store.call("cus_set_pwm_value_not_save", v); }
    public void cus_set_atv_ch_preset() { Store.call("cus_set_atv_ch_preset"); }

    public synchronized String cus_get_mac_address() { return mMacAddress; }
    public synchronized void cus_set_mac_address(String mac) {
        mMacAddress = mac;
        Store.call("cus_set_mac_address", mac);
    }

    /** Fills time with what was last set; before that the RTC holds the current clock. */
    public synchronized int cus_get_hym8563_rtc_time(CusRtcTime time) {
        int[] r = mRtc;
        if (r == null) {
            Calendar c = Calendar.getInstance();
            r = new int[] {c.get(Calendar.YEAR) - 1970, c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND), c.get(Calendar.DAY_OF_WEEK_IN_MONTH)};
        }
        time.setRtcYear(r[0]);
        time.setRtcMonth(r[1]);
        time.setRtcDate(r[2]);
        time.setRtcHour(r[3]);
        time.setRtcMinute(r[4]);
        time.setRtcSec(r[5]);
        time.setRtcWeek(r[6]);
        return 0;
    }

    public synchronized int cus_set_hym8563_rtc_time(CusRtcTime t) {
        mRtc = new int[] {t.getRtcYear(), t.getRtcMonth(), t.getRtcDate(), t.getRtcHour(),
                t.getRtcMinute(), t.getRtcSec(), t.getRtcWeek()};
        Store.call("cus_set_hym8563_rtc_time", (t.getRtcYear() + 1970) + "-" + t.getRtcMonth()
                + "-" + t.getRtcDate() + " " + t.getRtcHour() + ":" + t.getRtcMinute() + ":"
                + t.getRtcSec());
        return 0;
    }

    public int cus_get_gpio_in(int group, int pin, int mode) {
        return Store.device("gpio_in_" + group + "_" + pin, 1);
    }

    public int cus_get_gpio_out(int group, int pin) {
        return Store.device("gpio_out_" + group + "_" + pin, 0);
    }

    public int cus_get_ops_connected_status() { return Store.device("ops_connected", 1); }
    public int cus_get_ops_pwr_status() { return Store.device("ops_power", 1); }
    public int cus_get_ops_boot_onoff() { return Store.device("ops_boot_onoff", 0); }
    public void cus_set_switch_to_ops() { Store.call("cus_set_switch_to_ops"); }
    public void cus_set_ops_ps_on() { Store.call("cus_set_ops_ps_on"); }
    public void cus_set_tp_to_android() { Store.call("cus_set_tp_to_android"); }
    public void cus_set_tp_to_ops() { Store.call("cus_set_tp_to_ops"); }
    public void cus_set_tp_to_front() { Store.call("cus_set_tp_to_front"); }
    public void cus_set_tp_to_extends() { Store.call("cus_set_tp_to_extends"); }
}
