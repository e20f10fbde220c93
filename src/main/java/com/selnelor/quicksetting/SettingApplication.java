/*
 * At application start, and only when the customer-code system property is GZ, calls Util's
 * RTC-based clock setting and APK install before the base onCreate runs.
 */
package com.selnelor.quicksetting;

import android.app.Application;
import android.os.SystemProperties;
import android.util.Log;

import com.selnelor.quicksetting.util.Util;

public class SettingApplication extends Application {
    private static final String TAG = "SettingApplication";
    @Override
    public void onCreate() {
        Log.v(TAG, "SettingApplication onCreate");
        if (SystemProperties.get("ro.product.customer.code",
                "null").equals("GZ")) {
            Util.setSystemTimeByRtc();
            Util.installMeetingApk();
        }
        super.onCreate();
    }
}
