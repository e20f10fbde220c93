/*
 * Drives the app through Start's scripted steps (boot, key codes, presses, touches and waits) and
 * checks the dumped window text and the recorded "tv:" calls. In a dump, an asterisk marks the
 * focused item and a level row shows as [value/100]. setUp resets the picture settings, the signal
 * listener and all seven demos, so each test starts from known values.
 */
package com.selnelor.quicksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.quicksetting.interfaces.PictureInterface;
import com.selnelor.quicksetting.interfaces.SystemSettingInterface;
import com.selnelor.quicksetting.quickview.CustomSettingView;
import com.selnelor.quicksetting.util.ContentProviderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The detail panel a menu row opens (CustomSettingView), and the picture, others and demo tabs' rows. */
@RunWith(AppRunner.class)
public class DetailPanelTest {
    /**
     * BOOT boots with signal status 0. OPEN adds key 2006, after which OK opens the Picture Mode
     * panel.
     */
    private static final String BOOT = "boot device:signal_status=0 ", OPEN = BOOT + "key:2006 ";
    /**
     * Key 2006 followed by three RIGHT presses reaches the tab these tests call others.
     */
    private static final String OTHERS = "key:2006 press:RIGHT press:RIGHT press:RIGHT ";
    private Start mHost;

    @Before
    public void setUp() throws Exception {
        mHost = Start.forTest();
        PictureInterface.setPictureMode(0);
        PictureInterface.setBrightness(50);
        PictureInterface.setMEMC(0);
        PictureInterface.setAspect(0);
        PictureInterface.enableDynamicBacklight(false);
        SystemSettingInterface.enableSignalListener(false);
        for (int i = 0; i < 7; i++) {
            PictureInterface.enableDemo(i, false);
        }
    }

    private static String last(String out) {
        // Keeps only the text from the last "== " marker onward, so assertions look at the latest
        // dump rather than earlier ones from the same steps.
        return out.substring(out.lastIndexOf("== "));
    }

    @Test
    public void pictureModeStepsStoresAndRefreshesLevelRowsAndRowsWrap() throws Exception {
        // Standard is mode 0, which setUp set.
        String out = mHost.steps(OPEN + "press:OK");
        assertTrue(out, out.contains("window CustomSettingView 800x392: \"Picture Mode\" \"Picture Mode\" *\"Standard\" "
                + "\"Brightness\" [50/100] \"  50\" \"Contrast\" [50/100]"));
        // RIGHT on the mode row moves from Standard to Dynamic (mode 1), and the level rows reload
        // with that mode's values.
        out = mHost.steps("press:RIGHT");
        assertTrue(out, out.contains("*\"Dynamic\" \"Brightness\" [60/100] \"  60\" \"Contrast\" [70/100] \"  70\" "
                + "\"Saturation\" [65/100] \"  65\" \"Sharpness\" [60/100] \"  60\""));
        assertTrue(out, out.contains("tv: setPictureMode(1)"));
        // UP from the first row wraps the focus to the last row, Sharpness.
        out = mHost.steps("press:UP");
        assertTrue(out, out.contains("\"Sharpness\" *[60/100]"));
        // DOWN wraps back to the mode row, and RIGHT then moves on to Soft, mode 2.
        out = mHost.steps("press:DOWN press:RIGHT");
        assertTrue(out, last(out).contains("*\"Soft\""));
        assertEquals(2, PictureInterface.getPictureMode());
        // Back closes the panel; reopening it shows the stored Soft mode with its brightness of
        // 45.
        out = mHost.steps("press:BACK");
        assertFalse(out, out.contains("window"));
        out = mHost.steps("key:2006 press:OK");
        assertTrue(out, last(out).contains("*\"Soft\" \"Brightness\" [45/100]"));
        // a touch on the bar stores its value
        View bar = SettingMenuTest.window(CustomSettingView.class).findViewById(R.id.progress_seekbar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Touches three quarters of the way across the bar at half its height. The resulting
        // value, above 60, must be both sent and stored.
        out = mHost.steps("touch:" + (at[0] + bar.getWidth() * 3 / 4) + "," + (at[1] + bar.getHeight() / 2));
        int value = ((SeekBar) bar).getProgress();
        assertTrue(out, value > 60 && out.contains("tv: setBrightness(" + value + ")"));
        assertEquals(value, PictureInterface.getBrightness());
    }

    @Test
    public void levelRowsMoveByOneWithinBoundsAndOptionRowWraps() throws Exception {
        // Brightness at the top and contrast at the bottom test the clamping at both ends.
        PictureInterface.setBrightness(100);
        PictureInterface.setContrast(0);
        String out = mHost.steps(OPEN + "press:OK press:DOWN press:RIGHT");
        // RIGHT at 100 stays at 100 and sends no tv call.
        assertTrue(out, last(out).contains("\"Brightness\" *[100/100] \"  100\""));
        assertFalse(out, last(out).contains("tv:"));
        out = mHost.steps("press:DOWN press:LEFT");
        assertTrue(out, last(out).contains("\"Contrast\" *[0/100] \"  0\""));
        assertFalse(out, last(out).contains("tv:"));
        out = mHost.steps("press:RIGHT");
        // From 0, one RIGHT steps by exactly one.
        assertTrue(out, out.contains("\"Contrast\" *[1/100] \"  1\"") && out.contains("tv: setContrast(1)"));
        // MEMC is the second menu row; LEFT from Off (0) wraps around to High, value 3.
        out = mHost.steps("press:BACK key:2006 press:DOWN press:OK press:LEFT");
        assertTrue(out, last(out).contains("\"MEMC\" \"MEMC\" *\"High\"") && out.contains("tv: setMEMC(3)"));
        // RIGHT from High wraps around to Off, value 0.
        out = mHost.steps("press:RIGHT");
        assertTrue(out, out.contains("\"MEMC\" *\"Off\"") && out.contains("tv: setMEMC(0)"));
    }

    @Test
    public void panelClosesAfterTenIdleSeconds() throws Exception {
        // UP wraps to the aspect row and RIGHT sets aspect 1. The panel is still shown after the 7
        // s wait, and the further wait:500 crosses the idle timeout.
        mHost.steps(OPEN + "press:UP press:OK press:RIGHT wait:7000"); // a step and its second: 9 s
        assertTrue(SettingMenuTest.window(CustomSettingView.class).isShown());
        assertEquals(1, PictureInterface.getAspect());
        mHost.steps("wait:500");
        assertEquals(null, SettingMenuTest.window(CustomSettingView.class));
    }

    @Test
    public void othersTabBacklightModeAndCustomValueKeptInProvider() throws Exception {
        // The others tab's first row; RIGHT turns dynamic backlight on.
        String out = mHost.steps(BOOT + OTHERS + "press:OK press:RIGHT");
        assertTrue(out, out.contains("tv: enableDynamicBacklight(true)"));
        // UP wraps to that tab's last row, the signal listener switch.
        out = mHost.steps("press:BACK " + OTHERS + "press:UP press:OK press:RIGHT");
        assertTrue(out, out.contains("tv: enableSignalListener(true)"));
        // Writes the provider values directly before reopening, so the panel starts from mode 0
        // with a custom value of 70.
        ContentProviderImpl.setBacklightMode(mHost.service(), 0);
        ContentProviderImpl.setBacklightCusValue(mHost.service(), 70);
        out = mHost.steps("press:BACK " + OTHERS + "press:DOWN press:OK press:RIGHT");
        // RIGHT on the backlight row goes from mode 0 to Energy saver, mode 1, which sends
        // backlight 50.
        assertTrue(out, last(out).contains("\"Backlight\" \"Backlight\" *\"Energy saver\" \"Custom\" [70/100]"));
        assertTrue(out, out.contains("tv: setBacklight(50)"));
        assertEquals(1, ContentProviderImpl.getBacklightMode(mHost.service()));
        // DOWN moves to the Custom level row. LEFT from 70 gives 69, which also switches the mode
        // to 3 and stores 69.
        out = mHost.steps("press:DOWN press:LEFT");
        assertTrue(out, out.contains("\"Custom\" \"Custom\" *[69/100] \"  69\""));
        assertTrue(out, out.contains("tv: setBacklight(69)"));
        assertEquals(3, ContentProviderImpl.getBacklightMode(mHost.service()));
        assertEquals(69, ContentProviderImpl.getBacklightCusValue(mHost.service()));
    }

    @Test
    public void demoTabRowsTurnTheirDemoOffAndOn() throws Exception {
        // A fourth RIGHT reaches the demo tab. UP wraps to its last row, DBDR (demo 6), and LEFT
        // turns it from Off to On.
        String out = mHost.steps(BOOT + OTHERS + "press:RIGHT press:UP press:OK press:LEFT");
        assertTrue(out, out.contains("\"DBDR Demo\" *\"On\"") && out.contains("tv: enableDemo(6, true)"));
        assertTrue(PictureInterface.isDemoEnable(6));
        out = mHost.steps("press:RIGHT");
        assertTrue(out, out.contains("tv: enableDemo(6, false)"));
        // Uses the recorded call log as the failure message.
        assertEquals(HitvManager.CALLS.toString(), false, PictureInterface.isDemoEnable(6));
    }
}
