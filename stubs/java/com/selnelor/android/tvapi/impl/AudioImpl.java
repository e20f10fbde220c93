/* Stand-in for the vendor TV platform API's audio settings. */
package com.selnelor.android.tvapi.impl;

public class AudioImpl {
    public int getSoundMode() { return Store.get("sound_mode", 0); }
    public void setSoundMode(int mode) { Store.set("setSoundMode", "sound_mode", mode); }
    public int getEQ(int band) { return Store.get("eq_" + band, 50); }
    public void setEQ(int band, int level) { Store.setAt("setEQ", "eq", band, level); }
    public int getBalance() { return Store.get("balance", 50); }
    public void setBalance(int value) { Store.set("setBalance", "balance", value); }
    public boolean isSRSEnable() { return Store.is("srs"); }
    public void enableSRS(boolean on) { Store.set("enableSRS", "srs", on); }
    public boolean isSWSEnable() { return Store.is("sws"); }
    public void enableSWS(boolean on) { Store.set("enableSWS", "sws", on); }
    public boolean isAVCEnable() { return Store.is("avc"); }
    public void enableAVC(boolean on) { Store.set("enableAVC", "avc", on); }
    public int getSPDIFOutput() { return Store.get("spdif_output", 1); }
    public void setSPDIFOutput(int mode) { Store.set("setSPDIFOutput", "spdif_output", mode); }
    public int getSPDIFDelay() { return Store.get("spdif_delay", 0); }
    public void setSPDIFDelay(int delay) { Store.set("setSPDIFDelay", "spdif_delay", delay); }
    public boolean isSubWooferEnable() { return Store.is("subwoofer"); }
    public void enableSubWoofer(boolean on) { Store.set("enableSubWoofer", "subwoofer", on); }
    public int getSubWooferVolume() { return Store.get("subwoofer_volume", 50); }
    public void setSubWooferVolume(int value) {
        Store.set("setSubWooferVolume", "subwoofer_volume", value);
    }

    public int getSoundHangMode() { return Store.get("sound_hang_mode", 0); }
    public void setSoundHangMode(int mode) {
        Store.set("setSoundHangMode", "sound_hang_mode", mode);
    }

    public int getDolbyMode() { return Store.get("dolby_mode", 0); }
    public void setDolbyMode(int mode) { Store.set("setDolbyMode", "dolby_mode", mode); }
    public boolean isArcEnable() { return Store.is("arc"); }
    public void enableArc(boolean on) { Store.set("enableArc", "arc", on); }
    public boolean isArcSupported() { return Store.device("arc_supported", 1) == 1; }
    public void setMute(int type, boolean mute) { Store.call("setMute", type, mute); }
}
