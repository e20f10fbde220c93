/*
 * Stand-in for the vendor TV platform API (the device's own software, not available): plain,
 * in-memory. Actions are appended to CALLS; values the hardware reports are read from DEVICE,
 * which a run sets. DEVICE keys (default): ops_connected (1; 0 = OPS connected), ops_power (1),
 * ops_boot_onoff (0), signal_status (0 = signal ready), panel_index (0; setPanelIndex writes it),
 * gpio_in_<group>_<pin> (1), gpio_out_<group>_<pin> (0), arc_supported (1),
 * select_complete_ms (0: the time selectSource takes to report the switch complete).
 */
package com.selnelor.android.tvapi;

import com.selnelor.android.tvapi.impl.AudioImpl;
import com.selnelor.android.tvapi.impl.CusExImpl;
import com.selnelor.android.tvapi.impl.FactoryImpl;
import com.selnelor.android.tvapi.impl.PictureImpl;
import com.selnelor.android.tvapi.impl.SourceManagerImpl;
import com.selnelor.android.tvapi.impl.SystemSettingImpl;
import com.selnelor.android.tvapi.impl.Video3DImpl;
import com.selnelor.android.tvapi.listener.OnPlayerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HitvManager {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    public static final Map<String, Integer> DEVICE = new ConcurrentHashMap<String, Integer>();

    private static final HitvManager sInstance = new HitvManager();
    private final PictureImpl mPicture = new PictureImpl();
    private final AudioImpl mAudio = new AudioImpl();
    private final Video3DImpl mVideo3D = new Video3DImpl();
    private final SystemSettingImpl mSystemSetting = new SystemSettingImpl();

    public static HitvManager getInstance() { return sInstance; }
    public CusExImpl getCusEx() { return CusExImpl.getInstance(); }
    public FactoryImpl getFactory() { return FactoryImpl.getInstance(); }
    public PictureImpl getPicture() { return mPicture; }
    public AudioImpl getAudio() { return mAudio; }
    public Video3DImpl getVideo3D() { return mVideo3D; }
    public SystemSettingImpl getSystemSetting() { return mSystemSetting; }
    public void registerListener(int type, OnPlayerListener listener) {
        SourceManagerImpl.getInstance().registerListener(listener);
    }

    public void unregisterListener(int type, OnPlayerListener listener) {
        SourceManagerImpl.getInstance().unregisterListener(listener);
    }
}
