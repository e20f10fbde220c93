/* Stand-in for the vendor DTV middleware's entry point. */
package com.selnelor.dtv;

import com.selnelor.dtv.channel.ChannelManager;

public class DTV {
    private static final DTV sInstance = new DTV();
    private final ChannelManager mChannelManager = new ChannelManager();

    public static DTV getInstance(String plugin) {
        return sInstance;
    }

    public ChannelManager getChannelManager() {
        return mChannelManager;
    }
}
