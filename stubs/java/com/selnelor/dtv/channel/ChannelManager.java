/* Stand-in for the vendor DTV middleware's channel database: records; callers log -1 as ok. */
package com.selnelor.dtv.channel;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.dtv.network.EnNetworkType;

public class ChannelManager {
    public int importDBFromIniFile(EnNetworkType type, String path) {
        HitvManager.CALLS.add("importDBFromIniFile(" + type + ", " + path + ")");
        return -1;
    }

    public int exportDBToFile(String path) {
        HitvManager.CALLS.add("exportDBToFile(" + path + ")");
        return -1;
    }

    public int importDBFromFile(String path) {
        HitvManager.CALLS.add("importDBFromFile(" + path + ")");
        return -1;
    }

    public int deleteAll() {
        HitvManager.CALLS.add("deleteAll()");
        return -1;
    }
}
