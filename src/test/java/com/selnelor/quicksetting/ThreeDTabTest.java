/*
 * Tests the 3D tab by setting the TV's 3D mode through Video3DInterface, then driving key steps on
 * the booted host and checking the step output, the focused row and the greyed rows. The mode
 * decides which rows are grey and which rows UP and DOWN can reach. Mode 0 greys every other row,
 * mode 1 greys only L/R Switch, and mode 2 greys none.
 */
package com.selnelor.quicksetting;

import static com.selnelor.quicksetting.SoundTabTest.focus;
import static com.selnelor.quicksetting.SoundTabTest.grey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnelor.quicksetting.interfaces.Video3DInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The settings menu's 3D tab (key 2006, RIGHT twice): the mode row and the rules it sets for the other rows. */
@RunWith(AppRunner.class)
public class ThreeDTabTest {
    private Start mHost;

    @Before
    public void setUp() throws Exception {
        Video3DInterface.set3dMode(2); // every row white
        mHost = Start.forTest();
        mHost.steps("boot");
    }

    private String tab(String keys) throws Exception {
        // The extra keys run in the same steps call after the tab is opened, and the whole call's
        // output text is returned for the asserts.
        return mHost.steps("key:2006 press:RIGHT press:RIGHT " + keys);
    }

    /** The mode row's panel shows the TV's mode; RIGHT writes the next one. */
    @Test
    public void modeRow() throws Exception {
        String out = tab("press:OK press:RIGHT press:BACK");
        assertTrue(out, out.contains("window CustomSettingView") && out.contains("*\"Side by side\""));
        // The mode was 2 from setUp, so RIGHT in the panel writes the next mode, 3.
        assertTrue(out, out.contains("tv: set3dMode(3)\n"));
    }

    @Test
    public void modeOffGreysRowsAndFreezesUpDown() throws Exception {
        Video3DInterface.set3dMode(0);
        // With mode 0, DOWN and UP both leave focus on the mode row, because every row below it is
        // grey.
        String out = tab("press:DOWN press:UP press:UP");
        assertEquals(out, "3D Mode", focus(out));
        assertEquals("L/R Switch;3D to 2D;Depth;View Point;", grey(mHost));
    }

    @Test
    public void modeOtherThan2GreysAndSkipsLRSwitch() throws Exception {
        Video3DInterface.set3dMode(1);
        // With mode 1, DOWN skips the grey L/R Switch row and lands on the row after it.
        String out = tab("press:DOWN");
        assertEquals(out, "3D to 2D", focus(out));
        assertEquals("3D Mode", focus(mHost.steps("press:UP")));
        assertEquals("L/R Switch;", grey(mHost));
    }

    @Test
    public void modeChosenInPanelShowsWhenMenuComesBack() throws Exception {
        Video3DInterface.set3dMode(0);
        // Starting from 0, the two RIGHT presses in the panel write 1 and then 2, which the next
        // line reads back.
        tab("press:OK press:RIGHT press:RIGHT press:BACK");
        assertEquals(2, Video3DInterface.get3dMode());
        // The tab is opened again in the same host, and with mode 2 DOWN now stops on L/R Switch
        // with nothing grey.
        String out = tab("press:DOWN");
        assertEquals(out, "L/R Switch", focus(out));
        assertEquals("", grey(mHost));
    }
}
