/*
 * Tests the sleep timer through a fresh Start host, using key 2032, D-pad presses and the
 * sleep-time broadcast, and reads the transcript and the stored sleep index. Before each host is
 * made, setUp resets the index that HitvManager keeps, so one test's choice does not carry into
 * the next. The last-minute dialog runs on a real wall-clock Timer rather than the looper.
 * lastMinute() therefore polls the window list until the dialog's cancle_btn appears before any
 * looper-time steps are taken. The power-off outcome is read from the persist.sys.sleep.poweroff
 * property.
 */
package com.selnelor.quicksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.selnelor.android.tvapi.HitvManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

/** The sleep timer (key 2032), its tips, the last-minute dialog and power-off, through UIService. */
@RunWith(AppRunner.class)
public class SleepTest {
    /**
     * A send: step for the sleep-time action; the appended number becomes an int SLEEP_TIME extra,
     * because put() types plain digits as int.
     */
    private static final String SLEEP = "send:aly.rock.msg.sleep.time,SLEEP_TIME=";
    private Start mHost;

    @Before
    public void setUp() throws Exception {
        HitvManager.getInstance().getCusEx().cus_set_sleep_time(0);
        mHost = Start.forTest();
    }

    /**
     * The stored choice: 0 is Off, 1 is 15 min, 2 is 30 min and 7 is 240 min, as the tests below
     * show.
     */
    private static int sleepIndex() {
        return HitvManager.getInstance().getCusEx().cus_get_sleep_time();
    }

    /** The scheduled last minute runs on a wall-clock Timer: wait until its real second has put the dialog up. */
    private String lastMinute() throws Exception {
        // The property is set to false first, so a later "true" can only come from the app; 61000
        // ms puts the last minute about 1 s of real time away.
        mHost.steps("prop:persist.sys.sleep.poweroff=false boot " + SLEEP + "61000");
        // Polls every 50 ms, for up to 10 s, for any attached window holding cancle_btn.
        Start.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
                    if (w.isAttachedToWindow() && w.findViewById(R.id.cancle_btn) != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        // One more step makes the transcript print the dialog that is now up.
        return mHost.steps("wait:1000");
    }

    /** Key 2032 shows the view; RIGHT stores a choice; the key again, BACK and 10 s idle close it; not over ATV. */
    @Test
    public void sleepKeyShowsViewAndStoresChoice() throws Exception {
        // The first key shows Off, RIGHT moves to 15 min and stores it, and the key again closes
        // the view.
        String out = mHost.steps("boot key:2032 press:RIGHT key:2032");
        assertTrue(out, out.contains("window SleepModeView 640x120: \"Sleep Timer\" *\"Off\""));
        // 15 minutes is 900000 ms, stored as index 1.
        assertTrue(out, out.contains("window SleepModeView 640x120: \"Sleep Timer\" *\"15 min\"\n"
                + "  broadcast: aly.rock.msg.sleep.time {SLEEP_TIME=900000}\n  tv: cus_set_sleep_time(1)"));
        assertTrue(out, out.contains("key:2032\n  broadcast: xbh.QuickSetting.ViewShow {show=false}"));
        // Back to Off, so the key shows the choice view again rather than the tips.
        HitvManager.getInstance().getCusEx().cus_set_sleep_time(0);
        // key, wait:7000 and its settle make 9 s, with the view still shown; wait:1000 makes 11 s,
        // past the idle close.
        out = mHost.steps("key:2032 wait:7000 wait:1000 key:2032 press:BACK top:com.selnelor.atv/.ATVMainActivity key:2032");
        assertTrue(out, out.contains("wait:7000\n  window") && out.contains("wait:1000\n  broadcast"));
        assertTrue(out, out.contains("press:BACK\n  broadcast: xbh.QuickSetting.ViewShow {show=false}"));
        // The " top:" step header starts the part where nothing may open.
        assertFalse(out, out.substring(out.indexOf(" top:")).contains("window"));
    }

    /** Stepping wraps both ways: LEFT from off to the last choice, RIGHT from it back to off (which sends 0). */
    @Test
    public void choicesSendTheirMsAndWrap() throws Exception {
        // LEFT from Off wraps to 240 min, which is 14400000 ms at index 7.
        String out = mHost.steps("boot key:2032 press:LEFT");
        assertTrue(out, out.contains("*\"240 min\"\n  broadcast: aly.rock.msg.sleep.time {SLEEP_TIME=14400000}"));
        assertEquals(7, sleepIndex());
        // RIGHT from the last choice wraps to Off and sends 0.
        out = mHost.steps("press:RIGHT");
        assertTrue(out, out.contains("*\"Off\"\n  broadcast: aly.rock.msg.sleep.time {SLEEP_TIME=0}"));
        assertEquals(0, sleepIndex());
    }

    /** With a time set, the key shows the minutes left, counted down each minute; Cancel keeps, OK turns off. */
    @Test
    public void tipsWhenSleepSet() throws Exception {
        // Two RIGHTs store 30 min; the key closes the view, and the key again, with a time set,
        // shows the tips, which wait:60000 counts down once.
        String out = mHost.steps("boot key:2032 press:RIGHT press:RIGHT key:2032 key:2032 wait:60000");
        assertTrue(out, out.contains("window SleepTimeTipsLayout 640x212: \"30 minutes left\" *\"OK\" \"Cancel\""));
        assertTrue(out, out.contains("window SleepTimeTipsLayout 640x212: \"29 minutes left\""));
        // RIGHT moves focus from OK to Cancel; OK then closes and keeps the choice at index 2.
        out = mHost.steps("press:RIGHT press:OK");
        assertTrue(out, out.contains("press:OK\n  broadcast: xbh.QuickSetting.ViewShow {show=false}"));
        assertEquals(2, sleepIndex());
        // OK on the tips turns sleep off, writing index 0, and opens no window.
        out = mHost.steps("key:2032 press:OK");
        assertTrue(out, out.contains("press:OK\n  broadcast: intent.to.refresh.advance.setting.ui")
                && out.contains("tv: cus_set_sleep_time(0)") && !out.substring(out.indexOf(" press:OK")).contains("window"));
    }

    /** One minute before the end the dialog counts 60 s, then power-off is flagged and the power key sent. */
    @Test
    public void lastMinuteCountsToPowerOff() throws Exception {
        String out = lastMinute();
        // The dialog's count depends on the real Timer's second, so only the tens digit is
        // checked.
        assertTrue(out, out.contains("\"Remaining 5") && out.contains(" seconds to shut down\" *\"Cancel\""));
        out = mHost.steps("wait:30000");
        assertTrue(out, out.contains("\"Remaining 2"));
        // After the full minute the dialog is gone and power-off is flagged.
        out = mHost.steps("wait:30000");
        assertFalse(out, out.contains("window"));
        assertEquals("true", SystemProperties.get("persist.sys.sleep.poweroff"));
    }

    /** Cancel in the dialog and a sleep time of 0 from elsewhere both turn sleep off: no power-off. */
    @Test
    public void cancelAndOffClearTheSchedule() throws Exception {
        // OK acts on the focused Cancel; the minute after it shows no dialog.
        String out = lastMinute() + mHost.steps("press:OK wait:60000");
        assertTrue(out, out.contains("press:OK\n  broadcast: xbh.QuickSetting.ViewShow {show=false}\n  tv: cus_set_sleep_time(0)"));
        assertFalse(out, out.substring(out.indexOf(" press:OK")).contains("window"));
        // A 61 s schedule followed by a sleep time of 0 must cancel the first one.
        out = mHost.steps(SLEEP + "61000 " + SLEEP + "0");
        Thread.sleep(1200); // let the cancelled Timer's real second pass: an absence, no state to wait for
        out += mHost.steps("wait:61000");
        // 61 s covers the cancelled schedule's end, so no dialog and an unchanged property show
        // that it was dropped.
        assertTrue(out, out.contains("tv: cus_set_sleep_time(0)") && !out.contains("window"));
        assertEquals("false", SystemProperties.get("persist.sys.sleep.poweroff"));
    }
}
