/*
 * Switches the TV's input source and reads the signal and current source from the
 * SourceManagerImpl singleton. switchSourceFullWindow runs a fixed order: it ends the DTV side of
 * the change, selects the new source, and stores it in the content provider and preferences. It
 * then starts the player activity that matches the source.
 */
package com.selnelor.quicksetting.interfaces;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selnelor.android.tvapi.impl.SourceManagerImpl;
import com.selnelor.quicksetting.UIService;
import com.selnelor.quicksetting.util.ContentProviderImpl;
import com.selnelor.quicksetting.util.Util;

/** Input sources on the TV: 0 ATV, 2 DTV, 3 AV, 6 VGA, 10-12 HDMI1-3, 14 OPS... */
public class SourceManagerInterface {
    private static final String TAG = "SourceManagerInterface";
    private static final int SOURCE_DTV = 2;

    private static SourceManagerImpl sourceManager() {
        return SourceManagerImpl.getInstance();
    }

    /** 0 = signal ready. */
    public static int getSignalStatus() {
        return sourceManager().getSignalStatus();
    }

    public static int getCurrentTvInputSource() {
        return sourceManager().getCurSourceId();
    }

    /**
     * Stops DTV play when leaving DTV (deselects the current source when entering it), selects
     * the source on the TV, records it in the content provider and preferences, and starts the
     * ATV/DTV player full window with the source as "SourceName".
     */
    public static void switchSourceFullWindow(int source, Context context) {
        int cur = getCurrentTvInputSource();
        Log.d(TAG, "switchSourceFullWindow " + cur + " -> " + source);
        // For example, going from 2 to 10 stops DTV play, going from 0 to 2 deselects source 0,
        // and going from 10 to 11 does neither.
        if (cur == SOURCE_DTV && source != SOURCE_DTV) {
            Util.notifyDTVStopPlay(context);
        } else if (cur != SOURCE_DTV && source == SOURCE_DTV) {
            sourceManager().deselectSource(cur, true);
        }
        sourceManager().selectSource(source);
        ContentProviderImpl.setCurSourceToContentProvider(context, source);
        Util.setCurSourceToPrefer(context, source);
        // Sources 1 and 2 open the DTV player; every other source opens the ATV one.
        Intent intent = new Intent(source == 1 || source == SOURCE_DTV ? UIService.INTENT_DTV
                : UIService.INTENT_ATV);
        intent.putExtra("SourceName", source);
        // NEW_TASK lets a non-activity context, such as a service, start the activity, and
        // CLEAR_TASK clears that activity's existing task first.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
