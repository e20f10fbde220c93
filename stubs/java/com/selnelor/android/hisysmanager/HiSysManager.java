/* Stand-in for the vendor platform's system manager; reset() only records. */
package com.selnelor.android.hisysmanager;

import com.selnelor.android.tvapi.HitvManager;

public class HiSysManager {
    public int reset() {
        HitvManager.CALLS.add("HiSysManager.reset()");
        return 0;
    }
}
