/*
 * Tracks Ethernet and Wi-Fi state from system broadcasts, keeps the result in static flags, and
 * starts an SNTP time sync when a link comes up and the auto-time setting is 1. After
 * registerBroadcastReceiver adds networkReceiver, each broadcast updates curNetworkIsConnected,
 * curWiredIsInsert and curInternetConnected, calls the static NetworkStateListener, and launches
 * ping to test internet access in the background. A SyncThread walks the mSntpServer list until
 * one server answers, then sets the system clock and the RTC and broadcasts the new time. The
 * flags and the listener are static, so all instances and the static getters share them, and the
 * listener set last wins.
 */
package com.selnelor.quicksetting.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.Log;

import com.selnelor.android.tvapi.impl.CusExImpl;
import com.selnelor.android.tvapi.vo.CusRtcTime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

public class NetworkControllerGZ{
    private static final String TAG = "NetworkControllerGZ11";
    /**
     * Static, so they hold the last state seen by any instance and can be read through the static
     * getters without an instance.
     */
    private static boolean curNetworkIsConnected = false;
    private static boolean curInternetConnected = false;
    private static boolean curWiredIsInsert = false;
    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;
    private SharedPreferences mSharedPreferences;
    /**
     * SyncThread loops only while this is true; a link loss or a finished sync clears it.
     */
    private boolean bTimeSync = false;
    /**
     * Read from persist.sys.timelocation on GZ builds and from the timelocation preference
     * otherwise. Only the value 1 starts a sync.
     */
    private int mAutoSystemDateTime;
    private SyncThread mSyncThread;
    /**
     * Chooses which of the two sources mAutoSystemDateTime is read from.
     */
    private boolean isGZ = false;
    /**
     * Tried in order, wrapping back to the first entry after the last, until one responds.
     */
    private static final String mSntpServer[] = {
            "tw.pool.ntp.org",
            "s2g.time.edu.cn",
            "jp.pool.ntp.org",
            "th.pool.ntp.org",
            "3.asia.pool.ntp.org",
            "s2m.time.edu.cn",
          "202.120.2.101",
          "131.107.1.10",
          "94.23.220.143",
          "64.236.96.53",
          "195.34.187.132",
          "s2g.time.edu.cn",
          "203.117.180.36"
    };
	public NetworkControllerGZ(Context context) {
    	 mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
         mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
         mSharedPreferences = context.getSharedPreferences("timeandtimezone", context.MODE_PRIVATE);
         // A missing property reads as "null", which counts as not GZ.
         if(SystemProperties.get("ro.product.customer.code", "null").equals("GZ"))
      	{
      		isGZ=true;
      	}
      	else {
			isGZ=false;
		}
		
	}

    /**
     * No state is tracked until this runs. Pair it with unregisterBroadcastReceiver on the same
     * Context, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    public void registerBroadcastReceiver(Context mContext) {
        IntentFilter filter = new IntentFilter("android.net.ethernet.ETHERNET_STATE_CHANGE");
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mContext.registerReceiver(networkReceiver, filter);
    }
    
    public void unregisterBroadcastReceiver (Context mContext) {
    	mContext.unregisterReceiver(networkReceiver);
    }
    
    /**
     * Milliseconds passed to requestTime for each server before SyncThread moves on to the next
     * one.
     */
    private static  final int REQUEST_TIMEOUT = 3000;
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
      	  Log.v(TAG, "context==" + context);
            NetworkInfo mNetworkInfo;
            // Unless Ethernet is marked as plugged in, the internet flag is cleared at the start
            // of every broadcast and must be proved again by a ping.
            if (!curWiredIsInsert) {
                curInternetConnected = false;
            }
            // Read once per broadcast; the Wi-Fi branch uses it to confirm that Wi-Fi is the
            // active connection.
            mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            Log.i(TAG,"onReceive:  action=" + intent.getAction());
         
            if (intent.getAction().equals("android.net.ethernet.ETHERNET_STATE_CHANGE")) {
                int message = intent.getIntExtra("ethernet_state", -1);
                Log.i(TAG, "=====>>ETHERNET_STATE_CHANGED_ACTION EXTRA_ETHERNET_STATE = " + message);
                switch (message) {
                    // ethernet states treated as connected
                    case 10:
                    case 14:
                    case 18:
                    {
                        curNetworkIsConnected = true;
                        curWiredIsInsert = true;
                        if (mNetworkStateListener != null) { 
                            mNetworkStateListener.onEthernetConnected();
                        }
                        // ping returns false at once, so this clears curInternetConnected. Only
                        // the background task sets it true later, and only if the ping succeeds.
                        curInternetConnected = ping(1);
                        
                        if (isGZ) {
    						 mAutoSystemDateTime = SystemProperties.getInt("persist.sys.timelocation", 0);
    					 }else {
    			    	 mAutoSystemDateTime = mSharedPreferences.getInt("timelocation", 0);
    					 }
    					 
    			         // A new SyncThread starts only when none is running, so repeated connect
    			         // broadcasts do not stack syncs.
    			         if (mAutoSystemDateTime == 1 && (mSyncThread == null || !mSyncThread.isAlive())) {
                            Log.i(TAG, "ethernet ok: SyncThread for time set start.");
                            bTimeSync = true;
                            mSyncThread = new SyncThread(context);
                            mSyncThread.start();
                         }
                        break;
                    }

                    // ethernet states treated as disconnected
                    case 11:
                    case 12:
                    case 15:
                    case 16:
                    case 19:
                    {
                        Log.d(TAG, "Ethernet disconncet");
                        curNetworkIsConnected = false;
                        curWiredIsInsert = false;
                        curInternetConnected = false;
                        if (mNetworkStateListener != null) {
                            mNetworkStateListener.onEthernetDisconnected();
                        }
                        
                        bTimeSync = false;
                        // bTimeSync was cleared just above, and together with the interrupt this
                        // ends the loop before the next server is tried.
                        if (mSyncThread != null && mSyncThread.isAlive()) {
                            mSyncThread.interrupt();
                            mSyncThread = null;
                        }
                        break;
                    }
                }
            } else if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION) || 
                    intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) || 
                    intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // RSSI, supplicant and network-state broadcasts all take this path, and they act
                // only while the radio reports WIFI_STATE_ENABLED.
                if (mWifiManager.isWifiEnabled() && mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    WifiInfo info = mWifiManager.getConnectionInfo();
                    Log.i(TAG,"wifi SSID=" + info.getSSID());
                    // An SSID of <unknown ssid> or 0x means no access point is joined, so no state
                    // is changed.
                    if("<unknown ssid>".equals(info.getSSID()) || "0x".equals(info.getSSID())) {
                        /* connecte wifi ap failed */
                        Log.i(TAG,"wifi switch is on , but connecte wifi ap failed.");
                    } else if(mNetworkInfo != null && mNetworkInfo.isConnected() && ConnectivityManager.TYPE_WIFI == mNetworkInfo.getType()) {
                        Log.i(TAG,"wifi connected");
                        curNetworkIsConnected = true;
                        // calculateSignalLevel buckets the RSSI into 0 to 4. Level 0 blocks the
                        // time sync below but still lets the state count as connected.
                        int level = WifiManager.calculateSignalLevel(info.getRssi(), 5);
                        if (mNetworkStateListener != null) {
                            mNetworkStateListener.onWifiConnected();
                        }

                        Log.d(TAG, "WI-FI  conncet  level = " + level);
                        curInternetConnected = ping(2);
                        if (isGZ) {
        						 mAutoSystemDateTime = SystemProperties.getInt("persist.sys.timelocation", 0);
        				 }else {
        			    	 mAutoSystemDateTime = mSharedPreferences.getInt("timelocation", 0);
        				 }
                        if (mAutoSystemDateTime == 1 && level > 0 && (mSyncThread == null || !mSyncThread.isAlive())) {
                            Log.i(TAG, "wifi ok: SyncThread for time set start.");
                            bTimeSync = true;
                            mSyncThread = new SyncThread(context);
                            mSyncThread.start();
                        }
                    }
                }
            } 
            
            // Checked on its own, outside the chain above, because WIFI_STATE_CHANGED_ACTION
            // matches none of those branches.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra defaults to DISABLING, so the broadcast is handled as Wi-Fi
                // going down.
                int wstate = intent.getIntExtra(
                        WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING);

                switch(wstate) {
                    case WifiManager.WIFI_STATE_ENABLING:
                    case WifiManager.WIFI_STATE_ENABLED:
                        break;

                    case WifiManager.WIFI_STATE_DISABLING:
                    case WifiManager.WIFI_STATE_DISABLED:
                        // If Ethernet is still plugged in, only internet access is re-tested.
                        // Otherwise the network is marked down and both disconnect callbacks fire.
                        if (curWiredIsInsert) {
                            curInternetConnected = ping(1);
                        } else {
                            // WI-FI conncet faield
                            curNetworkIsConnected = false;
                            if (mNetworkStateListener != null) {
                                mNetworkStateListener.onWifiDisconnected();
                                mNetworkStateListener.onEthernetDisconnected();
                            }
                            Log.d(TAG, "WIFI_STATE_CHANGED_ACTION");
                        }
                        
                        // The sync stops in both cases, even when Ethernet stays connected.
                        bTimeSync = false;
                        if (mSyncThread != null && mSyncThread.isAlive()) {
                            mSyncThread.interrupt();
                            mSyncThread = null;
                        }
                        break;
                    default: break;
                }
            }
        }
    };

    public static boolean isInternetConnected() {
         return curInternetConnected;
    }

    public static boolean getCurNetState() {
         return curNetworkIsConnected;
    }

    
    /**
     * Runs a shell ping against a fixed host on an AsyncTask and returns false straight away;
     * callers learn the outcome only through curInternetConnected and the listener. jude picks the
     * result code: 1 gives 1 on success and 3 on failure, any other value gives 2 or 4, and an
     * IOException or InterruptedException gives 0.
     */
    public static final boolean ping(final int jude) {
    	new AsyncTask<Integer, Void, Integer>() {
    		@Override
    		protected Integer doInBackground(Integer... params) {
                String ip = "www.baidu.com";
                int result;
                String status = "failed";
                try {
                    // -c 3 sends three echo requests and -w 100 caps the run at 100 seconds. The
                    // output is read to the end so the process is not blocked on a full pipe
                    // before waitFor.
                    Process p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);

                    InputStream input = p.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(input));

                    StringBuffer stringBuffer = new StringBuffer();
                    String content = "";
                    while ((content = in.readLine()) != null)
                        stringBuffer.append(content);

                    result = p.waitFor();
                    in.close();
                    p.destroy();
                    // ping exits with 0 when at least one reply came back.
                    if (result == 0) {
                        status = "success";
                        if (params[0] == 1) {
                           return 1;
                        } else {
                            return 2;
                        }
                    } else {
                        status = "failed";
                        if (params[0] == 1) {
                           return 3;
                        } else {
                            return 4;
                        }
                    }
                    
                } catch (IOException e) {
                    status = "IOException";
                } catch (InterruptedException e) {
                    status = "InterruptedException";
                } finally {
                    // Only a successful run sets the flag; a failure leaves whatever value the
                    // caller last set.
                    if (status.equals("success")) {
                        curInternetConnected = true;
                    }
                }
                return 0;
    		}
    		
    		@Override
    		protected void onPostExecute(Integer result) {
    		    // Codes 1 and 2 both call onConnectInternet with no null check, so a listener must
    		    // already be set when a ping succeeds.
    		    if (result == 1) {
    		        mNetworkStateListener.onConnectInternet();
    		    }
    		    // Codes 3 and 4 retry with ping(1) while the network is still marked connected, so
    		    // the test repeats until it succeeds or a disconnect clears curNetworkIsConnected.
    		    // Code 0 ends the retries.
    		    if (result == 3 && curNetworkIsConnected) {
    		        ping(1);
    		    }
    		    
    		    if (result == 2) {
    		        mNetworkStateListener.onConnectInternet();
    		    }
    		    if (result == 4 && curNetworkIsConnected) {
    		        ping(1);
    		    }
    		}
    	}.execute(jude);
    	
    	return false;
    }
    
    /**
     * Copies the current local time into a CusRtcTime. The year is stored as an offset from 1970
     * (2000 gives 30), Calendar's 0-based month is shifted to 1 to 12 (March, 2, gives 3), and
     * DAY_OF_WEEK minus 1 counts Sunday as 0. The result goes to CusExImpl's RTC setter.
     */
    private void setRTCTime(Context context) {
    	CusRtcTime cusRtcTime = new CusRtcTime(); 
        Calendar calendar  = Calendar.getInstance();
        cusRtcTime.setRtcYear(calendar.get(Calendar.YEAR) - 1970);
        cusRtcTime.setRtcMonth(calendar.get(Calendar.MONTH) + 1); 
        cusRtcTime.setRtcDate(calendar.get(Calendar.DATE));
        cusRtcTime.setRtcHour(calendar.get(Calendar.HOUR_OF_DAY));
        cusRtcTime.setRtcMinute(calendar.get(Calendar.MINUTE));
        cusRtcTime.setRtcSec(calendar.get(Calendar.SECOND));
        cusRtcTime.setRtcWeek(calendar.get(Calendar.DAY_OF_WEEK) - 1);
        CusExImpl.getInstance().cus_set_hym8563_rtc_time(cusRtcTime);
    }

    /**
     * Keeps requesting the time until a server answers, bTimeSync is cleared or the thread is
     * interrupted. The Context it holds is used only for broadcasts after a successful sync.
     */
    private class SyncThread extends Thread {
        private Context mContext = null; 
        public SyncThread(Context context) {
            mContext = context;
        }
        
        @Override
        public void run() {
            SntpClient client = new SntpClient();
            int i = 0;
            // The index wraps with modulo, so with 13 servers the 14th attempt goes back to the
            // first one.
            while(bTimeSync && !interrupted()) {
                Log.d(TAG, "run sntp client: " + mSntpServer[i]);
                if(client.requestTime(mSntpServer[i], REQUEST_TIMEOUT)) { 
                    Log.i(TAG, "requestTime from ntp server ok >>>>>>");
                    long nowTime = client.getNtpTime();
                    // The system clock is set first; then the same moment is written to the RTC
                    // and ACTION_TIME_TICK plus the custom showtime action are broadcast so that
                    // receivers refresh the time they show.
                    SystemClock.setCurrentTimeMillis(nowTime);
                    Date current = new Date(nowTime);
                  
                    setRTCTime(mContext);
                    bTimeSync = false;
                    
                    Log.d(TAG, "-----------current date and time -----> " + current.toString());

            		Intent mIntent1 = new Intent ();  
                    mIntent1.setAction(Intent.ACTION_TIME_TICK);  
                    mContext.sendBroadcast(mIntent1);
            		Intent intent1=new Intent();
            		intent1.setAction("showtime");
            		mContext.sendBroadcast(intent1);
                    return;
                }
                i = (i + 1) % mSntpServer.length;
            }
            // Reached only when the loop stops without any answer.
            bTimeSync = false;
        }
    };
    
	   /**
	    * Null until setNetworkStateListener runs. The receiver checks it for null, but ping's
	    * onPostExecute does not.
	    */
	   private static NetworkStateListener mNetworkStateListener = null;
	    public interface NetworkStateListener {
	        void onWifiDisconnected();
	        void onWifiConnected();
	        void onEthernetDisconnected();
	        void onEthernetConnected();
	        void onConnectInternet();
	    };
	    
	    /**
	     * Replaces the listener shared by every instance, including callbacks from pings that are
	     * already running.
	     */
	    public void setNetworkStateListener(NetworkStateListener l) {
	        mNetworkStateListener = l;
	    }
	    
}
