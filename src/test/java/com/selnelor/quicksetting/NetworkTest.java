package com.selnelor.quicksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selnelor.android.tvapi.impl.CusExImpl;
import com.selnelor.android.tvapi.vo.CusRtcTime;
import com.selnelor.quicksetting.util.NetworkControllerGZ;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** Issue 9: network state (1928), Wi-Fi panel (1929), the GZ network controller and its SNTP time sync. */
@RunWith(AppRunner.class)
public class NetworkTest {
    /**
     * Two scan results in the form name,capabilities,level: Guest is open at -60 and Office is
     * WPA2-PSK at -40.
     */
    private static final String SCANS = "wifi:Guest,[ESS],-60 wifi:Office,[WPA2-PSK-CCMP],-40 ";
    private Start mHost;
    private WifiManager mWifi;

    @Before
    public void setUp() throws Exception {
        mHost = Start.forTest();
        mWifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Makes the given type the active, connected network and reports ssid as the Wi-Fi
     * connection's SSID, so isConnected and the network panels see it.
     */
    private void connected(int type, String ssid) {
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(type, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
        shadowOf(mWifi).setConnectionInfo(new WifiInfo.Builder().setSsid(ssid.getBytes()).build());
    }

    @Test
    public void netStateKeyShowsConnectionsAndClosesOnTheKeyAgain() throws Exception {
        // The panel is dumped after each of the four steps with identical text, so arrow keys
        // change nothing; the second 1928 closes it.
        String out = mHost.steps("prop:ro.product.customer.code=null boot key:1928 press:RIGHT press:DOWN press:LEFT key:1928");
        assertEquals(out, 4, out.split("window CustomSettingView 800x200: \"Network State\" \"Ethernet\" "
                + "\"Not connected\" \"Wi-Fi\" \"Not connected\"\n", -1).length - 1); // read only
        assertTrue(out, out.endsWith("broadcast: xbh.QuickSetting.ViewShow {show=false}\n")); // closed
        // With Office as the active Wi-Fi connection, the Wi-Fi row reads Connected on the next
        // open.
        connected(ConnectivityManager.TYPE_WIFI, "Office");
        out = mHost.steps("key:1928");
        assertTrue(out, out.contains("\"Ethernet\" \"Not connected\" \"Wi-Fi\" \"Connected\""));
    }

    @Test
    public void wifiPanelListsJoinsOpenOneAndAsksPasswordOfSecuredOne() throws Exception {
        // OK lands on the first row, Guest, which is open, so connect runs without a dialog.
        String out = mHost.steps("prop:ro.product.customer.code=null boot " + SCANS + "key:1929 press:OK");
        assertTrue(out, out.contains("window WifiSetting 800x480: \"Wi-Fi\" *\"Guest\" \"Office\"\n"));
        List<WifiConfiguration> nets = mWifi.getConfiguredNetworks();
        // Exactly one configured network: quoted SSID, key management NONE, and the one the last
        // enableNetwork call enabled.
        assertEquals(1, nets.size());
        assertEquals("\"Guest\"", nets.get(0).SSID);
        assertTrue(nets.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals(nets.get(0).networkId, (int) shadowOf(mWifi).getLastEnabledNetwork().first);

        // DOWN moves to Office, which is secured, so the password dialog opens instead of a join.
        out = mHost.steps("press:DOWN press:OK");
        assertTrue(out, out.contains("window DecorView (Office) 1920x172: \"Office\" *EditText \"Connect\""));
        Dialog d = ShadowDialog.getLatestDialog();
        // The content's first child is the vertical layout built by showPasswordDialog, with the
        // EditText at 0 and the Connect button at 1.
        ViewGroup box = (ViewGroup) d.findViewById(android.R.id.content);
        box = (ViewGroup) box.getChildAt(0);
        box.getChildAt(1).performClick(); // an empty password is not sent
        assertTrue(d.isShowing());
        assertEquals(1, mWifi.getConfiguredNetworks().size());
        ((EditText) box.getChildAt(0)).setText("secret1");
        box.getChildAt(1).performClick();
        assertFalse(d.isShowing());
        nets = mWifi.getConfiguredNetworks();
        // Makes no assumption about the order of configured networks; Office is picked by its
        // quoted SSID.
        WifiConfiguration office = nets.get(nets.get(0).SSID.equals("\"Office\"") ? 0 : 1);
        assertEquals("\"secret1\"", office.preSharedKey);
        assertTrue(office.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        connected(ConnectivityManager.TYPE_WIFI, "Office"); // the current one, shown as connected
        // The state broadcast refreshes the list. After reopening with 1929, DOWN focuses Office,
        // now marked Connected, and OK there opens nothing. The second 1929 closes the panel.
        out = mHost.steps("send:android.net.wifi.STATE_CHANGE press:BACK key:1929 press:DOWN press:OK key:1929");
        assertTrue(out, out.contains("\"Wi-Fi\" \"Guest\" *\"Office\" \"Connected\"\n"));
        assertFalse(out, out.contains("dialog:")); // OK on the current network does nothing
        assertTrue(out, out.contains("press:BACK\n  broadcast: xbh.QuickSetting.ViewShow {show=false}"));
        assertTrue(out, out.endsWith("broadcast: xbh.QuickSetting.ViewShow {show=false}\n"));
    }

    @Test
    public void gzControllerFollowsWiredAndWifiState() throws Exception {
        String out = mHost.steps("prop:ro.product.customer.code=GZ prop:persist.sys.timelocation=0 "
                + "prop:persist.sys.hisi.serial=target/serial.tty boot "
                + "send:android.net.ethernet.ETHERNET_STATE_CHANGE,ethernet_state=10");
        assertTrue(NetworkControllerGZ.getCurNetState());
        // The internet check runs on another thread, so the test polls until it reports true.
        assertTrue(Start.waitUntil(new Callable<Boolean>() { // the ping stand-in answers, on a thread of its own
            @Override
            public Boolean call() {
                return NetworkControllerGZ.isInternetConnected();
            }
        }));
        assertTrue(out, out.contains("command: ping -c 3 -w 100 www.baidu.com"));
        // A scan-results broadcast is not a state change, so the wired result is kept.
        mHost.steps("send:android.net.wifi.SCAN_RESULTS"); // no Wi-Fi news: the wired internet stays
        assertTrue(NetworkControllerGZ.isInternetConnected());
        // The other ethernet state clears both the net-state and internet flags.
        mHost.steps("send:android.net.ethernet.ETHERNET_STATE_CHANGE,ethernet_state=11");
        assertFalse(NetworkControllerGZ.getCurNetState());
        assertFalse(NetworkControllerGZ.isInternetConnected());
        connected(ConnectivityManager.TYPE_WIFI, "Office");
        mHost.steps("send:android.net.wifi.STATE_CHANGE");
        assertTrue(NetworkControllerGZ.getCurNetState());
        // Wi-Fi state 1 clears the net state even though the active Wi-Fi connection is left in
        // place.
        mHost.steps("send:android.net.wifi.WIFI_STATE_CHANGED,wifi_state=1");
        assertFalse(NetworkControllerGZ.getCurNetState());
    }

    /** With time sync on, a wired connection asks the SNTP server (pointed at this machine) and writes the RTC. */
    @Test
    public void gzControllerSyncsClockAndRtcFromSntp() throws Exception {
        // Bound before boot so the client's first request finds a listener; the 10 s timeout
        // limits how long the responder thread waits.
        DatagramSocket s = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
        s.setSoTimeout(10000);
        TimeZone zone = TimeZone.getDefault();
        // the RTC takes the host's date: a zone where its weekday differs from its week of the month
        for (int h = -12; h <= 14; h++) {
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", h)));
            Calendar now = Calendar.getInstance();
            // DAY_OF_WEEK - 1 counts Sunday as 0. A Tuesday (2) that is the month's second Tuesday
            // (2) keeps looping, while a Wednesday (3) that is the second Wednesday stops it. If
            // no offset differs, the loop simply ends at +14.
            if (now.get(Calendar.DAY_OF_WEEK) - 1 != now.get(Calendar.DAY_OF_WEEK_IN_MONTH)) {
                break;
            }
        }
        try {
            // The server reports 1900000000000 ms since 1970 as both its receive and transmit
            // times.
            Thread r = responder(s, reply(1900000000000L));
            String out = mHost.steps("prop:ro.product.customer.code=GZ prop:persist.sys.timelocation=1 "
                    + "prop:persist.sys.ntp.server=127.0.0.1 prop:persist.sys.hisi.serial=target/serial.tty boot "
                    + "send:android.net.ethernet.ETHERNET_STATE_CHANGE,ethernet_state=10");
            r.join(10000);
            // Polls up to 50 rounds of 100 ms sleep plus a scripted 10 ms wait, about 5.5 s in
            // all, for the showtime broadcast.
            for (int i = 0; i < 50 && !out.contains("broadcast: showtime"); i++) { // the sync runs on its own thread
                Thread.sleep(100);
                out += mHost.steps("wait:10");
            }
            assertTrue(out, out.contains("broadcast: showtime") && out.contains("cus_set_hym8563_rtc_time("));
            CusRtcTime rtc = new CusRtcTime();
            CusExImpl.getInstance().cus_get_hym8563_rtc_time(rtc);
            // Builds the date with the RTC year counted from 1970 and a 1-based month, as this
            // conversion reads them.
            Calendar c = new GregorianCalendar(rtc.getRtcYear() + 1970, rtc.getRtcMonth() - 1, rtc.getRtcDate());
            assertEquals(c.get(Calendar.DAY_OF_WEEK) - 1, rtc.getRtcWeek()); // Sunday = 0
        } finally {
            // Closes the socket and restores the default zone so later tests see the original
            // state.
            s.close();
            TimeZone.setDefault(zone);
        }
    }

    /** A one-shot SNTP responder on 127.0.0.1:123 answering with reply (its transmit time set by the test). */
    private static Thread responder(final DatagramSocket s, final byte[] reply) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    DatagramPacket p = new DatagramPacket(new byte[48], 48);
                    s.receive(p);
                    // Copying the client's transmit stamp into the originate field lets the
                    // client's offset formula measure against its own send time.
                    System.arraycopy(p.getData(), 40, reply, 24, 8); // originate = client's transmit
                    s.send(new DatagramPacket(reply, 48, p.getSocketAddress()));
                } catch (Exception e) {
                    // the test ends it
                }
            }
        };
        t.start();
        return t;
    }

    /** A server's reply (version 3, stratum 2) whose receive and transmit times are t. */
    private static byte[] reply(long t) {
        // 2208988800 equals SntpClient's offset, (365 * 70 + 17) days of 86400 s. Only whole
        // seconds are set, so the fraction fields stay zero.
        long secs = t / 1000 + 2208988800L;
        byte[] reply = new byte[48];
        // 0x1c holds version 3 in bits 3 to 5 and mode 4 in the low bits, which SntpClient's mode
        // check accepts; stratum 2 is nonzero.
        reply[0] = 0x1c;
        reply[1] = 2;
        for (int i = 0; i < 4; i++) {
            // Writes big-endian into both timestamps at once: i = 0 stores the top byte (shift 24)
            // and i = 3 the lowest.
            reply[32 + i] = reply[40 + i] = (byte) (secs >> (24 - 8 * i));
        }
        return reply;
    }
}
