/*
 * Tests the source lists (key 2002 and key 1968), the next-source keys 1965 and 1966, and the
 * SwitchSourceTo broadcasts through a fresh Start host. The assertions match step headers such as
 * "== 03 ..." to tie output to a step; step numbers run on across the steps() calls of one host.
 * Switches show in the transcript as an activity with a SourceName extra and a "tv:
 * selectSource(n)" call. The current source is read back from ContentProviderImpl. Device values
 * set by device: steps control how the TV answers, for example how long it takes to report that a
 * switch has completed.
 */
package com.selnelor.quicksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.selnelor.android.tvapi.impl.SourceManagerImpl;
import com.selnelor.quicksetting.quickview.JaldezaSourceView;
import com.selnelor.quicksetting.util.ContentProviderImpl;
import com.selnelor.quicksetting.xmlconfig.UiConfigXmlParse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Source lists (keys 2002, 1968), next-source keys 1965/1966 and the SwitchSourceTo broadcasts. */
@RunWith(AppRunner.class)
public class SourceTest {
    /**
     * The ten shown sources in list order, as texts() prints them.
     */
    private static final String LIST = "\"ATV\" \"DTV\" \"AV\" \"VGA\" \"HDMI1\" \"HDMI2\" \"HDMI3\" \"Front HDMI\" \"PC\" \"DP\"";
    /**
     * The source name is appended with no separator, giving actions such as
     * ...SwitchSourceToHDMI2.
     */
    private static final String TO = "send:com.android.jaldeza.SwitchSourceTo";
    private Start mHost;

    @Before
    public void setUp() throws Exception {
        mHost = Start.forTest();
    }

    /**
     * Counts literal occurrences of s; the -1 limit keeps trailing empty parts, so a match at the
     * very end counts too.
     */
    private static int count(String out, String s) {
        return out.split(java.util.regex.Pattern.quote(s), -1).length - 1;
    }

    /**
     * The transcript from the first occurrence of step onward; it throws if step is absent.
     */
    private static String from(String out, String step) {
        return out.substring(out.indexOf(step));
    }

    private static int current() {
        return ContentProviderImpl.getCurSourceFromContentProvider(RuntimeEnvironment.getApplication());
    }

    /** uiconfig's shown sources in order (OPS by its custom name PC, DP by its own; VGA2, YPBPR hidden); OK switches. */
    @Test
    public void sourceKeyListsShownSourcesAndOkSwitches() throws Exception {
        // Source 0 is current, so the star is on ATV, the first row.
        SourceManagerImpl.getInstance().selectSource(0);
        String out = mHost.steps("boot key:2002");
        assertTrue(out, out.contains("window JaldezaSourceView 1920x1080: *" + LIST + "\n"));
        // A second parse must leave the sizes at 2 and 10, which shows that parsing does not
        // append duplicates.
        UiConfigXmlParse.uiConfigParse(mHost.service()); // parsed again: the lists hold each item once
        assertEquals(2, UiConfigXmlParse.getThirdAppList().size());
        assertEquals(10, UiConfigXmlParse.getSourceList().size());
        // DOWN moves to DTV; OK switches from 0 to 2 and closes the list.
        out = mHost.steps("press:DOWN press:OK");
        assertTrue(out, out.contains("activity: android.intent.hisiaction.HisiDTV {SourceName=2}")
                && out.contains("deselectSource(0, true), selectSource(2)") && !from(out, " press:OK").contains("window"));
        assertEquals(2, current());
        // The second key closes the list that the first opened.
        out = mHost.steps("key:2002 key:2002");
        assertTrue(out, out.contains(" key:2002\n  broadcast: com.selnelor.tv.isselectsource\n"
                + "  broadcast: xbh.QuickSetting.ViewShow {show=false}"));
    }

    /** The navigation-bar list marks the current source; a touch on a row switches, one outside closes. */
    @Test
    public void navBarListMarksCurrentAndTouchSwitches() throws Exception {
        mHost.steps("boot");
        // Source 10 is HDMI1, at row 4 of the list.
        ContentProviderImpl.setCurSourceToContentProvider(RuntimeEnvironment.getApplication(), 10);
        String out = mHost.steps("key:1968");
        assertTrue(out, out.contains("window JaldezaSourceView 1920x1080: " + LIST));
        JaldezaSourceView list = null;
        // Keeps the last JaldezaSourceView in the window list.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            list = v instanceof JaldezaSourceView ? (JaldezaSourceView) v : list;
        }
        for (int i = 0; i < 10; i++) { // HDMI1 is row 4
            // Only the current row has a coloured background; the others have colour 0.
            assertEquals(i == 4 ? 0x992E83EB : 0, ((ColorDrawable) list.listView.getChildAt(i).getBackground()).getColor());
        }
        // This touch selects source 11, the same number the HDMI2 broadcast selects below, and
        // closes the list.
        out = mHost.steps("touch:1700,540");
        assertTrue(out, out.contains("activity: android.intent.hisiaction.HisiATV {SourceName=11}")
                && out.contains("tv: selectSource(11)") && !out.contains("window"));
        assertEquals(11, current());
        // A touch outside the list closes it without any switch in the whole call.
        out = mHost.steps("key:1968 touch:100,100");
        assertFalse(out, from(out, " touch:100,100").contains("window") || out.contains("selectSource"));
    }

    /** The list closes after 10 s idle; in it keypad CH+/CH- wrap, four LEFTs start the factory menu, BACK closes. */
    @Test
    public void listIdleKeysWrapFactoryAndClose() throws Exception {
        // key, wait:7000 and its settle make 9 s, with the list still shown at step 03; step 04
        // reaches 11 s and closes it.
        String out = mHost.steps("boot key:2002 wait:7000 wait:1000");
        assertTrue(out, out.contains("== 03 wait:7000\n  window") && out.contains("== 04 wait:1000\n  broadcast"));
        // Steps 05 to 12: with ATV focused, keypad 166 wraps to DP and 167 wraps back; the fourth
        // LEFT starts the menu service once, and BACK closes the list.
        out = mHost.steps("key:2002 keypad:166 keypad:167 press:LEFT press:LEFT press:LEFT press:LEFT press:BACK");
        assertTrue(out, out.contains("== 06 keypad:166\n  window JaldezaSourceView 1920x1080: "
                + LIST.replace("\"DP\"", "*\"DP\"")));
        assertTrue(out, out.contains("== 07 keypad:167\n  window JaldezaSourceView 1920x1080: *\"ATV\""));
        assertTrue(out, out.contains("== 11 press:LEFT\n  service: com.jaldeza.tv.menu/.app.TvMenuWindowManagerService"));
        assertEquals(1, count(out, "TvMenuWindowManagerService"));
        assertTrue(out, out.contains("== 12 press:BACK\n  broadcast"));
    }

    /** 1965 moves on in nextSource's own numbering; 1966 resets the TV, syncs and reboots first. */
    @Test
    public void nextSourceKeys() throws Exception {
        mHost.steps("boot");
        // From source 2 the key gives 3 and sends the releaseDTVPlayer broadcast.
        SourceManagerImpl.getInstance().selectSource(2);
        String out = mHost.steps("key:1965");
        assertTrue(out, out.contains("activity: android.intent.hisiaction.HisiATV {SourceName=3}")
                && out.contains("broadcast: com.selnelor.dtv.releaseDTVPlayer"));
        SourceManagerImpl.getInstance().selectSource(3); // AV: the next shown source is VGA
        // From 3 it gives 6, passing the hidden sources' numbers.
        out = mHost.steps("key:1965");
        assertTrue(out, out.contains("activity: android.intent.hisiaction.HisiATV {SourceName=6}"));
        // The reset, sync, clear and reboot all appear in one step, together with the same
        // SourceName=6 activity.
        out = mHost.steps("key:1966");
        assertTrue(out, out.contains("resetNVM(), shellExcute(sync)") && out.contains("HiSysManager.reset()")
                && out.contains("broadcast: android.intent.action.MASTER_CLEAR") && out.contains("command: reboot")
                && out.contains("activity: android.intent.hisiaction.HisiATV {SourceName=6}"));
    }

    /** A broadcast switches unless its source is current; others wait until the TV reports completion. */
    @Test
    public void switchBroadcastsIgnoreCurrentAndWaitForCompletion() throws Exception {
        // Steps 01 to 11: HDMI2 switches at step 03, while the TV's completion is held back 5 s,
        // so HDMI3 at step 04 does nothing. After completion is made immediate, HDMI3 at step 07
        // switches to 12, the repeat at step 08 is ignored as current, and OPS at step 09 gives
        // 14. With the unlock activity on top, ATV at step 11 is ignored, which leaves three
        // selectSource calls.
        String out = mHost.steps("boot device:select_complete_ms=5000 " + TO + "HDMI2 " + TO + "HDMI3 wait:4000 "
                + "device:select_complete_ms=0 " + TO + "HDMI3 " + TO + "HDMI3 " + TO + "OPS "
                + "top:com.xbh.unlock/.MainActivity " + TO + "ATV");
        assertTrue(out, out.contains("== 03 send:com.android.jaldeza.SwitchSourceToHDMI2\n"
                + "  activity: android.intent.hisiaction.HisiATV {SourceName=11}"));
        assertTrue(out, out.contains("== 04 send:com.android.jaldeza.SwitchSourceToHDMI3\n== 05"));
        assertTrue(out, out.contains("== 07 send:com.android.jaldeza.SwitchSourceToHDMI3\n"
                + "  activity: android.intent.hisiaction.HisiATV {SourceName=12}"));
        assertTrue(out, out.contains("== 08 send:com.android.jaldeza.SwitchSourceToHDMI3\n== 09"));
        assertTrue(out, out.contains("tv: selectSource(14)") && count(out, "selectSource(") == 3);
        assertEquals(14, current());
        // no task on top: the broadcast and the key go ahead
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // An empty task list must not throw; any exception would show as an ERROR line.
        shadowOf(am).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
        out = mHost.steps(TO + "HDMI1 key:2002");
        assertTrue(out, out.contains("activity: android.intent.hisiaction.HisiATV {SourceName=10}")
                && out.contains("window JaldezaSourceView") && !out.contains("ERROR"));
    }

    /** startlock closes the source lists; a locale change closes every view. */
    @Test
    public void startlockAndLocaleClose() throws Exception {
        // Steps 01 to 07: each startlock closes the open source list and each close sends a
        // broadcast; the locale change closes the sleep view opened by 2032.
        String out = mHost.steps("boot key:2002 send:startlock key:1968 send:startlock key:2032 "
                + "send:android.intent.action.LOCALE_CHANGED");
        assertTrue(out, out.contains("== 03 send:startlock\n  broadcast")
                && out.contains("== 05 send:startlock\n  broadcast") && out.contains("== 07 send:android.intent.action.LOCALE_CHANGED\n  broadcast"));
    }
}
