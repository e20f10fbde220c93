/*
 * Drives the app through Start's step scripts and checks the transcript they return. The tests
 * cover the power key's countdown and OPS dialogs, OPS keys sent to the shell or a serial file,
 * key 1990's backlight toggle, the GZ boot path and where touch is routed. setUp resets the
 * UIService and TouchReceiver statics and sets a known property baseline, because those statics
 * would otherwise carry state from the previous test. Power-key sends are looked up in the
 * UIService log rather than the transcript, since they happen on another thread; POWER_KEY_SENT
 * wraps that lookup so Start.waitUntil can poll it.
 */
package com.selnelor.quicksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import com.selnelor.android.tvapi.impl.CusExImpl;
import com.selnelor.android.tvapi.vo.CusRtcTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** Issue 8: power key, OPS dialogs and pass-through keys, screen key 1990, the GZ panel's boot. */
@RunWith(AppRunner.class)
public class PowerOpsTest {
    /**
     * Marks an OPS as connected and, under the low power status set in setUp, as running. The
     * trailing space lets more steps be appended.
     */
    private static final String OPS_ON = "device:ops_connected=0 device:ops_power=0 ";
    /**
     * Ends with the serial property's key and no value, so a file path must follow directly; the
     * tests append mSerial.
     */
    private static final String GZ = "prop:ro.product.customer.code=GZ prop:persist.sys.hisi.serial=";
    private Start mHost;
    /**
     * Temporary file used as the serial device; its contents are read back to see which keys were
     * written.
     */
    private File mSerial;

    @Before
    public void setUp() throws Exception {
        // statics the program keeps across service restarts (here: across tests)
        ReflectionHelpers.setStaticField(UIService.class, "timerCount", 255);
        ReflectionHelpers.setStaticField(UIService.class, "mHisiCmd", null);
        ReflectionHelpers.setStaticField(TouchReceiver.class, "registerFlag", false);
        ReflectionHelpers.setStaticField(TouchReceiver.class, "quickSettingViewNum", 0);
        mHost = Start.forTest();
        mSerial = File.createTempFile("serial", ".tty");
        // Baseline: no customer code, no pop-up dialog, low OPS power status and every OPS option
        // off. Each test switches on only what it needs in its own steps.
        mHost.steps("prop:ro.product.customer.code=null prop:ro.sys.power.popdlg=false "
                + "prop:persist.sys.opsOnPwrStatus=low prop:persist.sys.singleUsbTouch=false "
                + "prop:persist.sys.uartToUpMenu=false prop:sys.ShutdownOps.notConfirm=false");
    }

    /**
     * Scans every UIService log entry, and the log is not cleared here, so a single send at any
     * earlier point in the test counts.
     */
    private static boolean powerKeySent() {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("UIService")) {
            if (l.msg.contains("sendKey: KEYCODE_POWER")) {
                return true;
            }
        }
        return false;
    }

    /** The power key goes out on a thread of its own. */
    private static final Callable<Boolean> POWER_KEY_SENT = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return powerKeySent();
        }
    };

    @Test
    public void powerKeyCountsDownThenPowersOffAndCancelStopsTheCount() throws Exception {
        // With popdlg on, the power key shows the 10 s countdown with Shut down focused (the
        // asterisk). RIGHT moves focus to Cancel, OK closes the dialog, and the 11 s wait runs
        // past the count's end.
        String out = mHost.steps("boot prop:ro.sys.power.popdlg=true key:26 press:RIGHT press:OK wait:11000");
        assertTrue(out, out.contains("\"The panel will shut down.\" \"(10s)\" *\"Shut down\" \"Cancel\""));
        assertTrue(out, out.endsWith("wait:11000\n")); // closed, and the count's end did nothing
        // Left unanswered, the count's 10 s end brings up the shutdown notice on its own.
        out = mHost.steps("key:26 wait:10000");
        assertTrue(out, out.contains("window DecorView 960x138: \"Power off\" \"Shutting down the OPS PC…\""));
        assertTrue(Start.waitUntil(POWER_KEY_SENT)); // no OPS connected: the TV goes off at once
        out = mHost.steps("key:26"); // a later power key asks again
        assertTrue(out, out.contains("\"The panel will shut down.\" \"(10s)\" *\"Shut down\" \"Cancel\""));
    }

    @Test
    public void powerKeyOkWithoutConfirmationSwitchesToOpsAndPowersItOff() throws Exception {
        // notConfirm skips the OPS question, so OK on the countdown goes straight to switching to
        // the OPS and powering it off.
        String out = mHost.steps("boot " + OPS_ON + "prop:ro.sys.power.popdlg=true "
                + "prop:sys.ShutdownOps.notConfirm=true key:26 press:OK wait:2000");
        assertTrue(out, out.contains("activity: android.intent.hisiaction.HisiATV {SourceName=14}"));
        assertTrue(out, out.contains("tv: selectSource(14)\n") && out.contains("tv: cus_set_ops_ps_on()")); // after 3 s
        // The flag only holds for one use and is set back to false afterwards.
        assertEquals("false", SystemProperties.get("sys.ShutdownOps.notConfirm"));
        // Level 1 reads as off under the low status, which ends the wait for the OPS.
        mHost.steps("device:ops_power=1");
    }

    @Test
    public void opsDialogOkPowersOpsOffThenTheTv() throws Exception {
        // Without popdlg, a connected OPS makes the power key ask whether the OPS should go off
        // too, with Cancel focused; the broadcast announces the dialog.
        String out = mHost.steps("boot " + OPS_ON + "key:26");
        assertTrue(out, out.contains("\"Power off\" \"Shut down the OPS PC too?\" *\"Cancel\" \"OK\""));
        assertTrue(out, out.contains("broadcast: xbh.poweroff.viewshow {status=true}"));
        out = mHost.steps("press:RIGHT press:OK wait:2000");
        assertTrue(out, out.contains("tv: selectSource(14)\n") && out.contains("tv: cus_set_ops_ps_on()")); // after 3 s
        assertTrue(out, out.contains("\"Power off\" \"Shutting down the OPS PC…\""));
        assertFalse(powerKeySent()); // waits while the OPS runs
        // Once the OPS reads off, the TV's own power key follows, and waitUntil polls for it
        // because it is sent on another thread.
        mHost.steps("device:ops_power=1 wait:1000");
        assertTrue(Start.waitUntil(POWER_KEY_SENT));
    }

    @Test
    public void secondPowerPressGoesAheadAndOpsStateFollowsThePowerLevel() throws Exception {
        // "high": power level 1 is a running OPS, 0 one that is off
        String out = mHost.steps("boot prop:persist.sys.opsOnPwrStatus=high device:ops_connected=0 "
                + "device:ops_power=1 key:26 key:26 wait:2000");
        // The second press acts as the confirmation, so the OPS is switched to and powered off
        // without a dialog being answered.
        assertTrue(out, out.contains("tv: selectSource(14)\n") && out.contains("tv: cus_set_ops_ps_on()")); // after 3 s
        assertFalse(powerKeySent());
        // Under high, level 0 means the OPS is off, which releases the TV power key.
        mHost.steps("device:ops_power=0 wait:1000");
        assertTrue(Start.waitUntil(POWER_KEY_SENT));
    }

    @Test
    public void opsKeysEchoToTheOpsOrGoToTheSerialPort() throws Exception {
        String out = mHost.steps(GZ + mSerial + " boot key:22 top:com.selnelor.atv/.ATVMainActivity key:22 "
                + "insert:content://com.ltvlauncher.util.XBHContentProvider/sourceinfo,sourceidx=14,bootsource=-1");
        assertFalse(out, out.contains("echo Right")); // launcher on top, then another source
        // Now the ATV activity is on top and the source is 14, so RIGHT is echoed into the proc
        // file and read back, and key 1993 echoes Esc the same way.
        out = mHost.steps("key:22 key:1993");
        assertTrue(out, out.contains("tv: shellExcute(echo Right > /proc/zmsg_proc), shellExcute(cat /proc/zmsg_proc)"));
        assertTrue(out, out.contains("tv: shellExcute(echo Esc > /proc/zmsg_proc)"));
        // With single-USB touch and the UART option on, the keys go to the serial file instead of
        // the shell, and the page-up key also sends a broadcast.
        out = mHost.steps("prop:persist.sys.singleUsbTouch=true prop:persist.sys.uartToUpMenu=true key:92 key:1996");
        assertTrue(out, out.contains("broadcast: com.xbh.ops_key_pageup"));
        assertFalse(out, out.contains("shellExcute"));
        // Each forwarded key becomes one line in the serial file, in the order the keys were sent.
        assertEquals("PageUp\nSpace\n", new String(Files.readAllBytes(mSerial.toPath()), "UTF-8"));
    }

    @Test
    public void screenKeyTurnsBacklightAndPanelOffAndOn() throws Exception {
        // With screenon true, key 1990 turns the backlight off, and because needDoPanelOnOff is
        // true it switches the panel off as well.
        String out = mHost.steps("boot prop:persist.sys.screenon=true prop:ro.sys.needDoPanelOnOff=true key:1990");
        assertTrue(out, out.contains("tv: enableBacklight(false), enablePowerOnPanel(false)"));
        assertEquals("false", SystemProperties.get("persist.sys.screenon"));
        // With needDoPanelOnOff false, the next press turns only the backlight back on, and
        // screenon records the new state.
        out = mHost.steps("prop:ro.sys.needDoPanelOnOff=false key:1990");
        assertTrue(out, out.contains("tv: enableBacklight(true)\n"));
        assertEquals("true", SystemProperties.get("persist.sys.screenon"));
    }

    @Test
    public void gzBootSetsClockFromRtcPowersOpsAndRunsTheTouchTimers() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        CusRtcTime rtc = new CusRtcTime();
        // The RTC year counts from 1970 and its month from 1.
        rtc.setRtcYear(2031 - 1970);
        rtc.setRtcMonth(5);
        rtc.setRtcDate(6);
        CusExImpl.getInstance().cus_set_hym8563_rtc_time(rtc);
        // bootup=1 marks a first boot; with OPS boot power on, an OPS connected and level 1 (off
        // under low), the boot is expected to switch to the OPS and press its power.
        mHost.steps(GZ + mSerial + " app:com.xbh.unlock/.MainActivity prop:persist.sys.bootup=1 "
                + "device:ops_boot_onoff=1 device:ops_connected=0 device:ops_power=1");
        // onCreate is called directly so the clock is set from the RTC before the boot step runs.
        app.onCreate();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ShadowSystem.currentTimeMillis());
        assertEquals(2031, c.get(Calendar.YEAR));
        // RTC month 5 reads back as Calendar.MONTH 4, because Calendar counts months from 0.
        assertEquals(4, c.get(Calendar.MONTH));
        // Turns the lock timer on and gives the lock and menu-hide timers small values, so both
        // can fire while the test waits.
        app.getSharedPreferences("locktime", Context.MODE_PRIVATE).edit()
                .putBoolean("islocktime", true).putInt("time", 1).commit();
        app.getSharedPreferences("menu_auto_hidden_time", Context.MODE_PRIVATE).edit()
                .putInt("menuShowTime", 2).commit();
        String out = mHost.steps("boot");
        assertTrue(out, out.contains("tv: cus_set_switch_to_ops(), cus_set_ops_ps_on()"));
        // The first-boot flag is cleared, so a later boot skips the OPS power step.
        assertEquals("0", SystemProperties.get("persist.sys.bootup"));
        ReflectionHelpers.setStaticField(TouchReceiver.class, "mCurrentCountdownTimeNum", 2); // not 60 s
        Start.waitUntil(new Callable<Boolean>() { // the lock and nav-bar timers run in real time
            @Override
            public Boolean call() {
                List<Intent> sent = shadowOf(app).getBroadcastIntents();
                boolean hidden = false;
                for (int i = 0; i < sent.size(); i++) {
                    hidden |= "XBH_HIDE_NAVIGATION_BAR".equals(sent.get(i).getAction());
                }
                // Done once a hide-navigation broadcast has gone out and some activity has been
                // started.
                return hidden && shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // The short wait gathers the effects the timers produced into a transcript.
        out += mHost.steps("wait:100");
        assertTrue(out, out.contains("tv: cus_set_tp_to_ops(), shellExcute(echo SetTenPoint > /proc/zmsg_proc), "
                + "shellExcute(cat /proc/zmsg_proc), shellExcute(echo Stop_Usb_Data > /proc/zmsg_proc)"));
        assertTrue(out, out.contains("activity: android.intent.action.MAIN com.xbh.unlock/.MainActivity"));
        assertTrue(out, out.contains("broadcast: XBH_HIDE_NAVIGATION_BAR"));
        out = mHost.steps("prop:persist.sys.bootup=0 boot"); // not the first boot: no OPS power key
        assertFalse(out, out.contains("cus_set_ops_ps_on"));
    }

    @Test
    public void touchGoesToOpsFrontExtensionOrAndroidBySourceAndViews() throws Exception {
        // Single-USB touch with the ATV activity on top makes touch routing follow the current
        // source.
        mHost.steps(GZ + mSerial + " prop:persist.sys.singleUsbTouch=true boot top:com.selnelor.atv/.ATVMainActivity");
        String src = "insert:content://com.ltvlauncher.util.XBHContentProvider/sourceinfo,bootsource=-1,sourceidx=";
        // Each entry pairs a source index with the touch target expected for it: 14 the OPS, 13
        // front, 5 extension, 16 and 3 Android.
        for (String w : new String[] {"14 ops", "13 front", "16 android", "5 extends", "3 android"}) {
            String[] p = w.split(" ");
            // Hiding the ATV view makes the router decide again, and the step's last effect must
            // be the chosen target.
            String out = mHost.steps(src + p[0] + " send:xbh.ATV.ViewShow,show=false");
            assertTrue(w + out, out.endsWith("  tv: cus_set_tp_to_" + p[1] + "()\n"));
        }
        // a quick-setting view shown keeps touch on Android
        String out = mHost.steps(src + "14 send:xbh.QuickSetting.ViewShow,show=true send:xbh.ATV.ViewShow,show=false");
        assertTrue(out, out.endsWith("  tv: cus_set_tp_to_android()\n"));
    }
}
