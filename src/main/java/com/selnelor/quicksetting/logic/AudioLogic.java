/*
 * Builds the audio tab's rows from a list of keys and serves their values from AudioInterface. The
 * constructor picks each row's kind by key, in the order the keys are given: option rows over a
 * value map, level rows with a maximum and display offset, and off/on rows for the rest. getValue
 * and setValue translate each key into one AudioInterface call, turning booleans into 0/1 and
 * back. Keys of 100 and above are equalizer bands. Subclasses such as BalanceLogic simply pass
 * their keys to the constructor.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.interfaces.AudioInterface;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;

/**
 * Rows of the audio tab; a key is the row's position in setting_menu_voice, which names it, or
 * EQ_BAND + band for an equalizer band named by EQ_setting.
 */
public abstract class AudioLogic extends BaseLogic {
    protected static final int SOUND_MODE = 0;
    protected static final int BALANCE = 2;
    protected static final int SRS = 3;
    protected static final int SWS = 4;
    protected static final int AVC = 5;
    protected static final int SPDIF = 6;
    protected static final int SPDIF_DELAY = 7;
    protected static final int SUBWOOFER = 8;
    protected static final int SUBWOOFER_VOL = 9;
    protected static final int SOUND_HANG = 10;
    protected static final int DOLBY = 11;
    protected static final int ARC = 12;
    /**
     * Band keys are 100 + band, so bands 0..4 use keys 100..104, above every row-position key
     * here.
     */
    protected static final int EQ_BAND = 100;
    protected static final int EQ_BANDS = 5;

    protected AudioLogic(Context context, int... keys) {
        super(context);
        // Labels are looked up by the row's position, so each key below 100 must be a valid index
        // into setting_menu_voice.
        String[] names = getArray(R.array.setting_menu_voice);
        for (int key : keys) {
            switch (key) {
            case SOUND_MODE:
                addOption(names[key], InterfaceValueMaps.sound_mode, key);
                break;
            case SPDIF:
                addOption(names[key], InterfaceValueMaps.SPDIF_output, key);
                break;
            case DOLBY:
                addOption(names[key], InterfaceValueMaps.dolby_mode, key);
                break;
            case BALANCE:
                // Shown as -50..+50 around the centre.
                addLevel(names[key], 100, -50, key);
                break;
            case SPDIF_DELAY:
                addLevel(names[key], 250, 0, key);
                break;
            case SUBWOOFER_VOL:
                addLevel(names[key], 100, 0, key);
                break;
            default:
                if (key >= EQ_BAND) {
                    // For example, key 102 is labelled EQ_setting[2] and reads band 2 through
                    // getValue's default case.
                    addLevel(getArray(R.array.EQ_setting)[key - EQ_BAND], 100, 0, key);
                } else {
                    // SRS, SWS, AVC, SUBWOOFER, SOUND_HANG and ARC all land here as off/on option
                    // rows over on_off.
                    addOption(names[key], InterfaceValueMaps.on_off, key);
                }
                break;
            }
        }
    }

    /** The keys of the equalizer bands. */
    protected static int[] eqKeys(int... first) {
        // For example, eqKeys(SOUND_MODE) gives {0, 100, 101, 102, 103, 104}, and with no
        // arguments it gives just the five band keys.
        int[] keys = new int[first.length + EQ_BANDS];
        System.arraycopy(first, 0, keys, 0, first.length);
        for (int i = 0; i < EQ_BANDS; i++) {
            keys[first.length + i] = EQ_BAND + i;
        }
        return keys;
    }

    @Override
    protected int getValue(int key) {
        switch (key) {
        case SOUND_MODE:
            return AudioInterface.getSoundMode();
        case BALANCE:
            return AudioInterface.getBalance();
        case SRS:
            return AudioInterface.isSRSEnable() ? 1 : 0;
        case SWS:
            return AudioInterface.isSWSEnable() ? 1 : 0;
        case AVC:
            return AudioInterface.isAVCEnable() ? 1 : 0;
        case SPDIF:
            return AudioInterface.getSPDIFOutput();
        case SPDIF_DELAY:
            return AudioInterface.getSPDIFDelay();
        case SUBWOOFER:
            return AudioInterface.isSubWooferEnable() ? 1 : 0;
        case SUBWOOFER_VOL:
            return AudioInterface.getSubWooferVolume();
        case SOUND_HANG:
            return AudioInterface.getSoundHangMode();
        case DOLBY:
            return AudioInterface.getDolbyMode();
        case ARC:
            // Reading ARC also refreshes the shared ARCLogic flag, so every read keeps that flag
            // current.
            ARCLogic.ARConoff = AudioInterface.isArcEnable();
            return ARCLogic.ARConoff ? 1 : 0;
        default:
            // Any key not matched above is taken as a band key, and key - 100 is the band index.
            return AudioInterface.getEQ(key - EQ_BAND);
        }
    }

    @Override
    protected void setValue(int key, int value) {
        // Off/on rows write map values 0 or 1, so 1 means on and any other value means off.
        boolean on = value == 1;
        switch (key) {
        case SOUND_MODE:
            // The mode loads its own equalizer levels.
            AudioInterface.setSoundMode(value);
            // Redraws every row so the band rows show the levels the new mode brought.
            refresh();
            break;
        case BALANCE:
            AudioInterface.setBalance(value);
            break;
        case SRS:
            AudioInterface.enableSRS(on);
            break;
        case SWS:
            AudioInterface.enableSWS(on);
            break;
        case AVC:
            AudioInterface.enableAVC(on);
            break;
        case SPDIF:
            AudioInterface.setSPDIFOutput(value);
            break;
        case SPDIF_DELAY:
            AudioInterface.setSPDIFDelay(value);
            break;
        case SUBWOOFER:
            AudioInterface.enableSubWoofer(on);
            break;
        case SUBWOOFER_VOL:
            AudioInterface.setSubWooferVolume(value);
            break;
        case SOUND_HANG:
            AudioInterface.setSoundHangMode(value);
            break;
        case DOLBY:
            AudioInterface.setDolbyMode(value);
            break;
        case ARC:
            AudioInterface.enableArc(on);
            // The flag is set after the TV call, so it matches what was just written.
            ARCLogic.ARConoff = on;
            break;
        default:
            AudioInterface.setEQ(key - EQ_BAND, value);
            break;
        }
    }
}
