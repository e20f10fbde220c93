package com.selnelor.quicksetting;

import static com.selnelor.quicksetting.SoundTabTest.focus;
import static com.selnelor.quicksetting.SoundTabTest.grey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnelor.quicksetting.factory.LogicFactory;
import com.selnelor.quicksetting.interfaces.PictureInterface;
import com.selnelor.quicksetting.interfaces.Video3DInterface;
import com.selnelor.quicksetting.model.WidgetType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The settings menu's 3D tab (key 2006, RIGHT twice), and the quick logics sharing settings with the menu. */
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
        return mHost.steps("key:2006 press:RIGHT press:RIGHT " + keys);
    }

    /** Opens the row the keys reach: it shows the TV's value, then key writes the next one. */
    private void row(String move, String shown, String key, String call) throws Exception {
        String out = tab(move + " press:OK press:" + key + " press:BACK");
        assertTrue(out, out.contains("window CustomSettingView") && out.contains(shown));
        assertTrue(out, out.contains("tv: " + call + "\n"));
    }

    @Test
    public void modeRow() throws Exception {
        row("", "*\"Side by side\"", "RIGHT", "set3dMode(3)");
    }

    @Test
    public void lrSwitchRow() throws Exception {
        Video3DInterface.setLRSwitch(0);
        row("press:DOWN", "*\"Off\"", "RIGHT", "setLRSwitch(1)");
    }

    @Test
    public void to2DRow() throws Exception {
        Video3DInterface.set3DTo2D(1);
        row("press:DOWN press:DOWN", "*\"On\"", "LEFT", "set3DTo2D(0)");
    }

    @Test
    public void depthRow() throws Exception {
        Video3DInterface.set3dDepth(5);
        row("press:UP press:UP", "*[5/20] \"  5\"", "RIGHT", "set3dDepth(6)");
    }

    @Test
    public void viewRow() throws Exception {
        Video3DInterface.set3dView(20);
        row("press:UP", "*[20/20] \"  20\"", "LEFT", "set3dView(19)");
    }

    @Test
    public void modeOffGreysRowsAndFreezesUpDown() throws Exception {
        Video3DInterface.set3dMode(0);
        String out = tab("press:DOWN press:UP press:UP");
        assertEquals(out, "3D Mode", focus(out));
        assertEquals("L/R Switch;3D to 2D;Depth;View Point;", grey(mHost));
    }

    @Test
    public void modeOtherThan2GreysAndSkipsLRSwitch() throws Exception {
        Video3DInterface.set3dMode(1);
        String out = tab("press:DOWN");
        assertEquals(out, "3D to 2D", focus(out));
        assertEquals("3D Mode", focus(mHost.steps("press:UP")));
        assertEquals("L/R Switch;", grey(mHost));
    }

    @Test
    public void modeChosenInPanelShowsWhenMenuComesBack() throws Exception {
        Video3DInterface.set3dMode(0);
        tab("press:OK press:RIGHT press:RIGHT press:BACK");
        assertEquals(2, Video3DInterface.get3dMode());
        String out = tab("press:DOWN");
        assertEquals(out, "L/R Switch", focus(out));
        assertEquals("", grey(mHost));
    }

    /** Each quick logic writes the setting its menu twin reads (widget 0, option index 1). */
    @Test
    public void quickLogicsShareTheirMenuTwinsSetting() throws Exception {
        LogicFactory f = new LogicFactory(mHost.service());
        int[][] twins = {{1, 0, 0}, {2, 1, 0}, {3, 0, 6}, {4, 2, 0}, {6, 0, 6}};
        for (int[] t : twins) {
            for (int v = 1; v >= 0; v--) {
                f.createLogicQuickly(t[0]).getWidgetList().get(0).getmAccessSysValueInterface().setSysValue(v);
                WidgetType twin = f.createLogic(t[1], t[2]).getWidgetList().get(0);
                assertEquals("quick " + t[0], v, twin.getmAccessSysValueInterface().getSysValue());
            }
        }
        WidgetType freeze = f.createLogicQuickly(8).getWidgetList().get(0);
        freeze.getmAccessSysValueInterface().setSysValue(1);
        assertTrue(PictureInterface.isFreezeEnable());
        freeze.getmAccessSysValueInterface().setSysValue(0);
        assertFalse(PictureInterface.isFreezeEnable());
        Video3DInterface.set3dMode(0);
        f.createLogicQuickly(4).getWidgetList().get(0).getmAccessSysValueInterface().setSysValue(2);
        String out = tab("press:OK");
        assertTrue(out, out.contains("*\"Side by side\""));
    }
}
