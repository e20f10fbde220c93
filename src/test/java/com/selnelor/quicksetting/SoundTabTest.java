/*
 * Tests the sound tab of the settings menu (key 2006, then RIGHT) through a Start host that setUp
 * has already booted. The audio states in AudioInterface and ARCLogic are static, so setUp sets
 * each one before the host is made, and every test starts with all thirteen rows reachable. menu()
 * moves to a row by counting D-pad presses, row() opens its panel and checks the value it shows
 * and the TV call the next key makes, and focus() and grey() read the focused row and the grey
 * rows. The row order these tests depend on runs from 0 Sound Mode through 1 EQ, 2 Balance, 3 SRS,
 * 4 SWS, 5 AVC, 6 SPDIF Output, 7 SPDIF Delay, 8 SubWoofer, 9 SubWoofer Volume, 10 Sound Hang Mode
 * and 11 Dolby Mode to 12 ARC.
 */
package com.selnelor.quicksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.quicksetting.interfaces.AudioInterface;
import com.selnelor.quicksetting.logic.ARCLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/** The settings menu's sound tab (key 2006, RIGHT): a row of each kind, the rows with their own rules, and greying and skipping. */
@RunWith(AppRunner.class)
public class SoundTabTest {
    private Start mHost;

    @Before
    public void setUp() throws Exception {
        // Every row reachable: SPDIF on, subwoofer on, SRS/SWS/ARC off, ARC supported.
        AudioInterface.setSPDIFOutput(1);
        // SubWoofer on keeps SubWoofer Volume enabled; SRS and SWS both off keep both rows
        // enabled.
        AudioInterface.enableSubWoofer(true);
        AudioInterface.enableSRS(false);
        AudioInterface.enableSWS(false);
        AudioInterface.enableArc(false);
        // Static and read by the app, so it must be reset in case an earlier test turned ARC on.
        ARCLogic.ARConoff = false;
        mHost = Start.forTest();
        mHost.steps("boot");
    }

    /** Sound tab, moving to row r (DOWN, or UP past the top for rows 7..12), then the keys. */
    private String menu(int r, String keys) throws Exception {
        // For rows 7 to 12 the route wraps upward from the top row, taking 13 - r presses; row 12
        // takes one UP and row 9 takes four. The counts hold only while no row on the route is
        // skipped.
        StringBuilder s = new StringBuilder("key:2006 press:RIGHT");
        for (int i = 0; i < (r < 7 ? r : 13 - r); i++) {
            s.append(r < 7 ? " press:DOWN" : " press:UP");
        }
        return mHost.steps(s + " " + keys);
    }

    /** Opens row r's panel: it shows the TV's value, then key writes the next one to the TV. */
    private void row(int r, String shown, String key, String call) throws Exception {
        // BACK closes the panel after the key, so each call leaves no panel open.
        String out = menu(r, "press:OK press:" + key + " press:BACK");
        assertTrue(out, out.contains("window CustomSettingView") && out.contains(shown));
        // The trailing "\n" makes the call the last one on that step's tv line.
        assertTrue(out, out.contains("tv: " + call + "\n"));
    }

    /** The row that has the list's focus after the last step. */
    static String focus(String out) {
        // The newest '*' in the transcript marks the focused row; the label runs to the next
        // quote.
        int i = out.lastIndexOf("*\"") + 2;
        return out.substring(i, out.indexOf('"', i));
    }

    /** The menu's rows on screen that are grey, e.g. "SPDIF Delay;". */
    static String grey(Start host) {
        // Reads UIService's private menu field by reflection; only the list's children on screen
        // are checked, in list order.
        View menu = ReflectionHelpers.getField(host.service(), "mSettingMenuView");
        ListView list = (ListView) menu.findViewById(R.id.menu_options_list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.menu_item_setting_txt);
            if (t.getCurrentTextColor() == Color.GRAY) {
                sb.append(t.getText()).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void soundModeRow() throws Exception {
        AudioInterface.setSoundMode(2);
        // Mode 2 shows as Movie, and RIGHT writes 3.
        row(0, "*\"Movie\" \"120Hz\"", "RIGHT", "setSoundMode(3)");
    }

    @Test
    public void eqRowSecondBand() throws Exception {
        AudioInterface.setEQ(1, 30);
        // DOWN in the panel moves to the second band (index 1), and RIGHT raises 30 to 31.
        row(1, "\"500Hz\" [30/100]", "DOWN press:RIGHT", "setEQ(1, 31)");
    }

    @Test
    public void balanceRowShowsMinus50To50() throws Exception {
        AudioInterface.setBalance(0);
        // Balance 0 shows an empty bar labelled -50; RIGHT writes 1.
        row(2, "*[0/100] \"  -50\"", "RIGHT", "setBalance(1)");
        // LEFT at the lowest value leaves the bar at 0.
        assertTrue(menu(2, "press:OK press:LEFT").contains("*[0/100] \"  -50\""));
    }

    @Test
    public void avcRow() throws Exception {
        AudioInterface.enableAVC(true);
        row(5, "*\"On\"", "RIGHT", "enableAVC(false)");
    }

    @Test
    public void arcRowTurnsArcOnAndGreysSubWooferRows() throws Exception {
        // Turning ARC on sets ARCLogic.ARConoff, which greys both subwoofer rows.
        row(12, "*\"Off\"", "RIGHT", "enableArc(true)");
        assertTrue(ARCLogic.ARConoff);
        menu(9, "");
        assertEquals("SubWoofer;SubWoofer Volume;", grey(mHost));
    }

    @Test
    public void spdifOffInItsPanelGreysAndSkipsDelayRow() throws Exception {
        // LEFT in the SPDIF Output panel turns the output from 1 to 0.
        menu(6, "press:OK press:LEFT press:BACK");
        assertEquals(0, AudioInterface.getSPDIFOutput());
        // DOWN from SPDIF Output passes the grey delay row and lands on SubWoofer; UP passes it
        // again on the way back.
        String out = menu(6, "press:DOWN");
        assertEquals(out, "SubWoofer", focus(out));
        assertEquals("SPDIF Delay;", grey(mHost));
        assertEquals("SPDIF Output", focus(mHost.steps("press:UP")));
    }

    @Test
    public void subWooferOffGreysAndSkipsItsVolumeRow() throws Exception {
        AudioInterface.enableSubWoofer(false);
        // Four UPs from Sound Mode visit ARC, Dolby Mode and Sound Hang Mode, then pass the grey
        // volume row to reach SubWoofer.
        String out = mHost.steps("key:2006 press:RIGHT press:UP press:UP press:UP press:UP");
        assertEquals(out, "SubWoofer", focus(out));
        assertEquals("SubWoofer Volume;", grey(mHost));
        assertEquals("Sound Hang Mode", focus(mHost.steps("press:DOWN")));
    }

    @Test
    public void swsOnSkipsSrsAndSrsOnSkipsSws() throws Exception {
        AudioInterface.enableSWS(true);
        // Three DOWNs visit EQ and Balance, then pass the grey SRS row to land on SWS.
        String out = menu(3, "");
        assertEquals(out, "SWS", focus(out));
        assertEquals("Balance", focus(mHost.steps("press:UP")));
        assertEquals("SRS;", grey(mHost));
        AudioInterface.enableSWS(false);
        AudioInterface.enableSRS(true);
        // Closes the menu so it is built again with the new states.
        mHost.steps("press:BACK");
        // Four DOWNs visit EQ, Balance and SRS, then pass the grey SWS row to reach AVC.
        out = menu(4, "");
        assertEquals(out, "AVC", focus(out));
        assertEquals("SRS", focus(mHost.steps("press:UP")));
        assertEquals("SWS;", grey(mHost));
    }

    @Test
    public void arcUnsupportedGreysArcRowAndWrapsPastIt() throws Exception {
        ARCLogic.ARConoff = true; // ARC on counts only where it is supported
        // With arc_supported=0 the ARC row is grey even though ARConoff is true, so UP from Sound
        // Mode passes it to Dolby Mode.
        String out = mHost.steps("device:arc_supported=0 key:2006 press:RIGHT press:UP");
        assertEquals(out, "Dolby Mode", focus(out));
        assertEquals("ARC;", grey(mHost));
        // DOWN from Dolby Mode wraps past ARC to the first row.
        assertEquals("Sound Mode", focus(mHost.steps("press:DOWN")));
    }

    @Test
    public void menuRegainingWindowFocusRedrawsRows() throws Exception {
        menu(12, "");
        View menu = ReflectionHelpers.getField(mHost.service(), "mSettingMenuView");
        // The host gives overlay windows no window focus: pass it as another window coming and going.
        menu.dispatchWindowFocusChanged(false);
        menu.dispatchWindowFocusChanged(true);
        mHost.steps("wait:100");
        assertEquals("", grey(mHost));
        // Changed while the menu is open; only the redraw can grey the volume row.
        AudioInterface.enableSubWoofer(false);
        menu.dispatchWindowFocusChanged(false);
        menu.dispatchWindowFocusChanged(true);
        mHost.steps("wait:100");
        assertEquals("SubWoofer Volume;", grey(mHost));
    }
}
