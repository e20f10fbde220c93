/*
 * Base for the 3D rows, where each instance holds exactly one row chosen by its key. MODE gets the
 * mode_3d options, LR_SWITCH and TO_2D get on_off, and DEPTH and VIEW become level rows built with
 * 20 and 0. getValue and setValue send the key to the matching Video3DInterface call.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;
import com.selnelor.quicksetting.interfaces.Video3DInterface;

/**
 * Rows of the 3D tab; a key is the row's position in menuof3D_set_arrays, which names it.
 */
public abstract class Video3DLogic extends BaseLogic {
    /**
     * Each constant is both the row key and an index into menuof3D_set_arrays. For example, DEPTH
     * is 3, so its row is named by element 3.
     */
    protected static final int MODE = 0;
    protected static final int LR_SWITCH = 1;
    protected static final int TO_2D = 2;
    protected static final int DEPTH = 3;
    protected static final int VIEW = 4;

    protected Video3DLogic(Context context, int key) {
        super(context);
        String name = getArray(R.array.menuof3D_set_arrays)[key];
        if (key == MODE) {
            addOption(name, InterfaceValueMaps.mode_3d, key);
        } else if (key == LR_SWITCH || key == TO_2D) {
            addOption(name, InterfaceValueMaps.on_off, key);
        } else {
            // DEPTH, VIEW and any other key become levels built with 20 and 0, which the
            // subclasses document as 0..20.
            addLevel(name, 20, 0, key);
        }
    }

    @Override
    protected int getValue(int key) {
        switch (key) {
        case MODE:
            return Video3DInterface.get3dMode();
        case LR_SWITCH:
            return Video3DInterface.getLRSwitch();
        case TO_2D:
            return Video3DInterface.get3DTo2D();
        case DEPTH:
            return Video3DInterface.get3dDepth();
        // Any key past DEPTH, VIEW included, reads the 3D view.
        default:
            return Video3DInterface.get3dView();
        }
    }

    @Override
    protected void setValue(int key, int value) {
        switch (key) {
        case MODE:
            Video3DInterface.set3dMode(value);
            break;
        case LR_SWITCH:
            Video3DInterface.setLRSwitch(value);
            break;
        case TO_2D:
            Video3DInterface.set3DTo2D(value);
            break;
        case DEPTH:
            Video3DInterface.set3dDepth(value);
            break;
        // Any key past DEPTH, VIEW included, writes the 3D view.
        default:
            Video3DInterface.set3dView(value);
            break;
        }
    }
}
