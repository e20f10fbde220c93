/*
 * Static wrappers around the DTV channel manager: three methods load a DTMB channel list from
 * fixed ini files, one exports the channel database to a file, one imports it back from the same
 * path, and one deletes all channels. Each logs before and after and returns the manager's int
 * result unchanged; the log text treats -1 as success.
 */
package com.selnelor.quicksetting.util;

import android.util.Log;

import com.selnelor.dtv.DTV;
import com.selnelor.dtv.channel.ChannelManager;
import com.selnelor.dtv.network.EnNetworkType;

public class DtvPreChannel {

    public static final String TAG = "DtvPreChannelInterface";
    public static final String DTV_PLUGIN_NAME = "dtv-live://plugin.libhidtv_" + "multiroom_plugin.libhidtv_plugin.libhipvr_plugin";
    public static final String DTV_DATABASE = "/mnt/sda1/LOCAL_DTV_DATABASE.bin";

    public static ChannelManager getChannelManager() {
        // Looked up again on every call, so each operation goes through whatever instance
        // getInstance returns for this plugin name.
        DTV dtv = DTV.getInstance(DTV_PLUGIN_NAME);
        return dtv.getChannelManager();
    }
   
    public static int preFATChannel() {

       Log.d(TAG, "--preFATChannel() begin");
       // Differs from clearPreChannel and preCusChannel only in which ini file is loaded.
       int value = getChannelManager().importDBFromIniFile(EnNetworkType.DTMB, "/atv/dtv/etc/FAT_PreDATABASE_DTMB.ini");
       Log.d(TAG, "--preFATChannel() end value(-1 is ok) =  " + value);
       return value;
    }
       
    public static int clearPreChannel() {
                
       Log.d(TAG, "--clearPreChannel() begin");
       int value = getChannelManager().importDBFromIniFile(EnNetworkType.DTMB, "/atv/dtv/etc/DATABASE_DTMB.ini");
       Log.d(TAG, "--clearPreChannel() end value(-1 is ok) =  " + value);
       return value;
    }
    
    public static int preCusChannel() {
            
            Log.d(TAG, "--preCusChannel() begin");
            int value = getChannelManager().importDBFromIniFile(EnNetworkType.DTMB, "/atv/dtv/etc/CUS_PreDATABASE_DTMB.ini");
            Log.d(TAG, "--preCusChannel() end value(-1 is ok) =  " + value);
            return value;
     }

    public static int exportDB() {

       Log.d(TAG, "--exportDB() begin");
       // Uses the same path as importDB, so an import reads back whatever the last export wrote.
       int value   = getChannelManager().exportDBToFile(DTV_DATABASE);
       Log.d(TAG, "--exportDB() end value(-1 is ok) =  " + value);
       return value;

    }

    public static int importDB() {

       Log.d(TAG, "--importDB() begin");
       int value=getChannelManager().importDBFromFile(DTV_DATABASE);
       Log.d(TAG, "--importDB() end value(-1 is ok) =  " + value);
       return value;
    }

    public static int deleteAll() {

       Log.d(TAG, "--deleteAll() begin");
       int value=getChannelManager().deleteAll();
       Log.d(TAG, "--deleteAll() end value(-1 is ok) =  " + value);
       return value;
    }
}
