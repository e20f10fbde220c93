/* Stand-in for the vendor TV platform API's picture settings. */
package com.selnelor.android.tvapi.impl;

public class PictureImpl {
    /* brightness, contrast, saturation, sharpness of standard, dynamic, softness, user */
    private static final int[][] MODE_LEVELS = {{50, 50, 50, 50}, {60, 70, 65, 60},
            {45, 40, 45, 30}, {50, 50, 50, 50}};
    private static final String[] LEVELS = {"Brightness", "Contrast", "Saturation", "Sharpness"};

    /* Each picture mode keeps its own levels: choosing a mode loads them. */
    private int level(int i) {
        int mode = getPictureMode();
        return Store.get(LEVELS[i] + "_" + mode, MODE_LEVELS[mode][i]);
    }

    private void setLevel(int i, int value) {
        Store.set("set" + LEVELS[i], LEVELS[i] + "_" + getPictureMode(), value);
    }

    public int getPictureMode() { return Store.get("picture_mode", 0); }
    public void setPictureMode(int mode) { Store.set("setPictureMode", "picture_mode", mode); }
    public int getBrightness() { return level(0); }
    public void setBrightness(int value) { setLevel(0, value); }
    public int getContrast() { return level(1); }
    public void setContrast(int value) { setLevel(1, value); }
    public int getSaturation() { return level(2); }
    public void setSaturation(int value) { setLevel(2, value); }
    public int getSharpness() { return level(3); }
    public void setSharpness(int value) { setLevel(3, value); }
    public int getMEMC() { return Store.get("memc", 0); }
    public void setMEMC(int level) { Store.set("setMEMC", "memc", level); }
    public int getAspect() { return Store.get("aspect", 0); }
    public void setAspect(int aspect) { Store.set("setAspect", "aspect", aspect); }
    public boolean isDynamicBacklightEnable() { return Store.is("dynamic_backlight"); }
    public void enableDynamicBacklight(boolean on) {
        Store.set("enableDynamicBacklight", "dynamic_backlight", on);
    }

    public void enableBacklight(boolean on) { Store.set("enableBacklight", "backlight_on", on); }
    public int getBacklight() { return Store.get("backlight", 100); }
    public void setBacklight(int value) { Store.set("setBacklight", "backlight", value); }
    public boolean isFreezeEnable() { return Store.is("freeze"); }
    public void enableFreeze(boolean on) { Store.set("enableFreeze", "freeze", on); }
    public boolean isDemoEnable(int demo) { return Store.is("demo_" + demo); }
    public void enableDemo(int demo, boolean on) {
        Store.put("demo_" + demo, on ? 1 : 0);
        Store.call("enableDemo", demo, on);
    }
}
