/*
 * Gives the rest of the app static one-line access to the TV's audio settings. Every method
 * fetches the audio implementation from the HitvManager singleton and forwards its arguments and
 * result unchanged. Nothing is checked, cached or converted here, so ranges and mode numbers are
 * whatever the device accepts. A caller that shows a boolean switch as 0/1, as AudioLogic does,
 * converts it itself.
 */
package com.selnelor.quicksetting.interfaces;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.impl.AudioImpl;

/**
 * Audio settings on the TV. Sound modes: 0 standard, 1 music, 2 movie, 3 news, 4 user; EQ bands
 * 0..4, levels 0..100; SPDIF 0 off, 1 PCM, 2 RAW; Dolby 0 line, 1 RF.
 */
public class AudioInterface {
    /**
     * The implementation is fetched on every call and never stored, so no method here holds a
     * reference across calls.
     */
    private static AudioImpl audio() {
        return HitvManager.getInstance().getAudio();
    }

    public static int getSoundMode() { return audio().getSoundMode(); }
    public static void setSoundMode(int mode) { audio().setSoundMode(mode); }
    /**
     * band selects the equalizer band. AudioLogic passes key - 100, so its keys 100..104 reach
     * bands 0..4.
     */
    public static int getEQ(int band) { return audio().getEQ(band); }
    public static void setEQ(int band, int level) { audio().setEQ(band, level); }
    public static int getBalance() { return audio().getBalance(); }
    public static void setBalance(int value) { audio().setBalance(value); }
    public static boolean isSRSEnable() { return audio().isSRSEnable(); }
    public static void enableSRS(boolean on) { audio().enableSRS(on); }
    public static boolean isSWSEnable() { return audio().isSWSEnable(); }
    public static void enableSWS(boolean on) { audio().enableSWS(on); }
    public static boolean isAVCEnable() { return audio().isAVCEnable(); }
    public static void enableAVC(boolean on) { audio().enableAVC(on); }
    public static int getSPDIFOutput() { return audio().getSPDIFOutput(); }
    public static void setSPDIFOutput(int mode) { audio().setSPDIFOutput(mode); }
    public static int getSPDIFDelay() { return audio().getSPDIFDelay(); }
    public static void setSPDIFDelay(int delay) { audio().setSPDIFDelay(delay); }
    public static boolean isSubWooferEnable() { return audio().isSubWooferEnable(); }
    public static void enableSubWoofer(boolean on) { audio().enableSubWoofer(on); }
    public static int getSubWooferVolume() { return audio().getSubWooferVolume(); }
    public static void setSubWooferVolume(int value) { audio().setSubWooferVolume(value); }
    public static int getSoundHangMode() { return audio().getSoundHangMode(); }
    public static void setSoundHangMode(int mode) { audio().setSoundHangMode(mode); }
    public static int getDolbyMode() { return audio().getDolbyMode(); }
    public static void setDolbyMode(int mode) { audio().setDolbyMode(mode); }
    public static boolean isArcEnable() { return audio().isArcEnable(); }
    public static void enableArc(boolean on) { audio().enableArc(on); }
    public static boolean isArcSupported() { return audio().isArcSupported(); }
}
