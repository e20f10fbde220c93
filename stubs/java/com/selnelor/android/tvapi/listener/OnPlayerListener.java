/* Stand-in for the vendor TV platform API's player listener. */
package com.selnelor.android.tvapi.listener;

import com.selnelor.android.tvapi.vo.TimingInfo;

import java.util.ArrayList;

public interface OnPlayerListener {
    void onSelectSource(int input_source);

    void onSelectSourceComplete(int channel_id, int input_source, int result);

    void onTimmingChanged(TimingInfo timing_info);

    void onSignalStatus(int status);

    void onPCAutoAdjustStatus(int status);

    void onSrcDetectPlugin(ArrayList<Integer> srcList);

    void onSrcDetectPlugout(ArrayList<Integer> srcList);

    void onPlayLock(ArrayList<Integer> pidList);
}
