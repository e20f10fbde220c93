/*
 * Base for the picture rows. The constructor adds one row per key it is given, and the kind of row
 * depends on the key. getValue and setValue send each key to the matching PictureInterface getter
 * or setter. The key constants are both row keys and indexes into setting_menu_img, so they must
 * follow that array's order.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;
import com.selnelor.quicksetting.interfaces.PictureInterface;

/**
 * Rows of the picture tab; a key is the row's position in setting_menu_img, which names it.
 */
public abstract class PictureLogic extends BaseLogic {
    /**
     * For example, SATURATION is 4, so its row is keyed 4 and named setting_menu_img[4].
     */
    protected static final int PICTURE_MODE = 0;
    protected static final int MEMC = 1;
    protected static final int BRIGHTNESS = 2;
    protected static final int CONTRAST = 3;
    protected static final int SATURATION = 4;
    protected static final int SHARPNESS = 5;
    protected static final int ASPECT = 6;

    protected PictureLogic(Context context, int... keys) {
        super(context);
        String[] names = getArray(R.array.setting_menu_img);
        // Rows are added in the order the keys are passed. PictureModeLogic passes PICTURE_MODE
        // first, so the mode is its first row.
        for (int key : keys) {
            if (key == PICTURE_MODE) {
                addOption(names[key], InterfaceValueMaps.picture_mode, key);
            } else if (key == MEMC) {
                addOption(names[key], InterfaceValueMaps.MEMC_mode, key);
            } else if (key == ASPECT) {
                addOption(names[key], InterfaceValueMaps.aspect_mode, key);
            } else {
                // Brightness, contrast, saturation and sharpness become level rows built with 100
                // and 0, which the subclasses document as 0..100.
                addLevel(names[key], 100, 0, key);
            }
        }
    }

    @Override
    protected int getValue(int key) {
        switch (key) {
        case PICTURE_MODE:
            return PictureInterface.getPictureMode();
        case MEMC:
            return PictureInterface.getMEMC();
        case BRIGHTNESS:
            return PictureInterface.getBrightness();
        case CONTRAST:
            return PictureInterface.getContrast();
        case SATURATION:
            return PictureInterface.getSaturation();
        case SHARPNESS:
            return PictureInterface.getSharpness();
        // The default case covers ASPECT and any other key, and all of them read the aspect.
        default:
            return PictureInterface.getAspect();
        }
    }

    @Override
    protected void setValue(int key, int value) {
        switch (key) {
        case PICTURE_MODE:
            // The mode loads its own brightness, contrast, saturation and sharpness.
            PictureInterface.setPictureMode(value);
            // refresh() rereads the TV values, so the level rows that PictureModeLogic adds next
            // to the mode show what the new mode loaded. No other case refreshes.
            refresh();
            break;
        case MEMC:
            PictureInterface.setMEMC(value);
            break;
        case BRIGHTNESS:
            PictureInterface.setBrightness(value);
            break;
        case CONTRAST:
            PictureInterface.setContrast(value);
            break;
        case SATURATION:
            PictureInterface.setSaturation(value);
            break;
        case SHARPNESS:
            PictureInterface.setSharpness(value);
            break;
        // Any key not matched above, ASPECT included, writes the aspect.
        default:
            PictureInterface.setAspect(value);
            break;
        }
    }
}
