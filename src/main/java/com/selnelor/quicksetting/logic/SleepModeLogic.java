/*
 * Shows one row whose options Util.createArrayOfParameters builds from system_sleep. Reading asks
 * the TV for the stored sleep index. Writing stores the new index, then broadcasts
 * ACTION_SLEEP_TIME with that row's time, so the stored row and the running timer agree.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;
import com.selnelor.quicksetting.util.Util;

/**
 * Quick id 7: the sleep timer. The value is the row of system_sleep the TV keeps; choosing one
 * stores it and tells UIService the time in ms (0 = off).
 */
public class SleepModeLogic extends BaseLogic {
    private static final String TAG = "SleepModeLogic";
    /**
     * The constant is public so that receivers can register for the same action string.
     */
    public static final String ACTION_SLEEP_TIME = "aly.rock.msg.sleep.time";

    public SleepModeLogic(Context context) {
        super(context);
        addRow(mContext.getString(R.string.sleep_mode),
                Util.createArrayOfParameters(InterfaceValueMaps.system_sleep), 0);
    }

    @Override
    protected int getValue(int key) {
        return HitvManager.getInstance().getCusEx().cus_get_sleep_time();
    }

    @Override
    protected void setValue(int key, int index) {
        HitvManager.getInstance().getCusEx().cus_set_sleep_time(index);
        Intent intent = new Intent(ACTION_SLEEP_TIME);
        // Column 2 of the chosen system_sleep row is the time sent. An index outside the array
        // throws ArrayIndexOutOfBoundsException after the TV has already stored it.
        intent.putExtra("SLEEP_TIME", InterfaceValueMaps.system_sleep[index][2]);
        Log.d(TAG, "sleep index " + index);
        mContext.sendBroadcast(intent);
    }
}
