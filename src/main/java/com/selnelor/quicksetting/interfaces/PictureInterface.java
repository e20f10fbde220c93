/*
 * Offers static pass-throughs to the TV's picture settings. Each method fetches the picture
 * implementation from the HitvManager singleton at call time and forwards arguments and results
 * unchanged, with no range checks or caching. The DEMO_ constants are the demo ids passed to
 * isDemoEnable and enableDemo. DemoLogic also uses the same number as the position of the row's
 * label in demo_mode_arrays, so that array and these ids must stay in the same order.
 */
package com.selnelor.quicksetting.interfaces;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.impl.PictureImpl;

/**
 * Picture settings on the TV. Modes: 0 standard, 1 dynamic, 2 softness, 3 user; MEMC 0 off,
 * 1..3; levels and backlight 0..100.
 */
public class PictureInterface {
    /**
     * Seven demo ids, 0..6. Each demo-tab subclass passes one of them; for example, ColorDemoLogic
     * passes 1.
     */
    public static final int DEMO_MEMC = 0, DEMO_COLOR = 1, DEMO_NR = 2, DEMO_SHARPNESS = 3,
            DEMO_DCI = 4, DEMO_SR = 5, DEMO_DBDR = 6;

    private static PictureImpl picture() {
        return HitvManager.getInstance().getPicture();
    }

    public static int getPictureMode() { return picture().getPictureMode(); }
    public static void setPictureMode(int mode) { picture().setPictureMode(mode); }
    public static int getMEMC() { return picture().getMEMC(); }
    public static void setMEMC(int level) { picture().setMEMC(level); }
    public static int getBrightness() { return picture().getBrightness(); }
    public static void setBrightness(int value) { picture().setBrightness(value); }
    public static int getContrast() { return picture().getContrast(); }
    public static void setContrast(int value) { picture().setContrast(value); }
    public static int getSaturation() { return picture().getSaturation(); }
    public static void setSaturation(int value) { picture().setSaturation(value); }
    public static int getSharpness() { return picture().getSharpness(); }
    public static void setSharpness(int value) { picture().setSharpness(value); }
    public static int getAspect() { return picture().getAspect(); }
    public static void setAspect(int aspect) { picture().setAspect(aspect); }
    public static boolean isDynamicBacklightEnable() {
        return picture().isDynamicBacklightEnable();
    }

    public static void enableDynamicBacklight(boolean on) { picture().enableDynamicBacklight(on); }
    /**
     * Takes only an on/off flag. The level goes through setBacklight, which BacklightLogic calls
     * with its mode level or custom level.
     */
    public static void enableBacklight(boolean on) { picture().enableBacklight(on); }
    public static int getBacklight() { return picture().getBacklight(); }
    public static void setBacklight(int value) { picture().setBacklight(value); }
    public static boolean isFreezeEnable() { return picture().isFreezeEnable(); }
    public static void enableFreeze(boolean on) { picture().enableFreeze(on); }
    public static boolean isDemoEnable(int demo) { return picture().isDemoEnable(demo); }
    public static void enableDemo(int demo, boolean on) { picture().enableDemo(demo, on); }
}
