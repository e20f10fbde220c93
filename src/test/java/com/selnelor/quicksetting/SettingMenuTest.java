/*
 * Tests the settings menu opened by key 2006 by driving a fresh Start host in each test and
 * checking two things. One is the transcript that steps() returns, with one "window Class WxH:
 * texts" line per window and '*' marking focus. The other is the live views, found through
 * WindowManagerGlobal. Each steps() call returns only its own steps' reports, so an assertion sees
 * the state left by that call alone. Tab focus is read from label colours, and grey rows from a
 * row's text colour.
 */
package com.selnelor.quicksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.quicksetting.quickview.SettingMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The settings menu (key 2006), run through UIService as the start runs it. */
@RunWith(AppRunner.class)
public class SettingMenuTest {
    /**
     * The five tab labels as texts() prints them, each quoted and followed by a space, so TABS
     * plus a starred row matches the tabs followed directly by the focused first row.
     */
    private static final String TABS = "\"Picture\" \"Sound\" \"3D\" \"Others\" \"Demo\" ";
    private Start mHost;

    @Before
    public void setUp() throws Exception {
        mHost = Start.forTest();
    }

    /**
     * Returns the first attached window root of class c, or null; tests use null to show a menu
     * has closed.
     */
    static View window(Class<?> c) {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (c.isInstance(v) && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    /**
     * Tab 0 is Picture and 4 is Demo, in TABS order; this fails with a NullPointerException when
     * the menu is not open.
     */
    private static int tabColour(int tab) {
        ViewGroup tabs = (ViewGroup) window(SettingMenuView.class).findViewById(R.id.menu_item_lay);
        return ((TextView) tabs.getChildAt(tab).findViewById(R.id.menu_item_txt)).getCurrentTextColor();
    }

    /**
     * Keeps the text from the last "== " step header onward, so the check is about the state after
     * the call's final step.
     */
    private static String last(String out) {
        return out.substring(out.lastIndexOf("== "));
    }

    @Test
    public void menuKeyShowsFiveTabsAndPictureRows() throws Exception {
        // Focus starts on the first of the Picture tab's seven rows.
        String out = mHost.steps("boot key:2006");
        assertTrue(out, out.contains("window SettingMenuView 1200x600: \"Picture\" \"Sound\" \"3D\" \"Others\" \"Demo\" "
                + "*\"Picture Mode\" \"MEMC\" \"Brightness\" \"Contrast\" \"Saturation\" \"Sharpness\" \"Aspect\""));
    }

    @Test
    public void tabsStopAtBothEndsRowsWrapAndFocusedTabIsColoured() throws Exception {
        // With signal_status=0 the Aspect row can be reached; LEFT on the first tab leaves Picture
        // focused, because tabs stop at the ends.
        String out = mHost.steps("boot device:signal_status=0 key:2006 press:LEFT");
        assertTrue(out, last(out).contains(TABS + "*\"Picture Mode\""));
        // UP from the first row wraps to Aspect, the last row; DOWN from there wraps back.
        out = mHost.steps("press:UP");
        assertTrue(out, out.contains("\"Sharpness\" *\"Aspect\""));
        out = mHost.steps("press:DOWN");
        assertTrue(out, out.contains(TABS + "*\"Picture Mode\""));
        // Four RIGHTs reach Demo (tab 4); the fifth stays there.
        out = mHost.steps("press:RIGHT press:RIGHT press:RIGHT press:RIGHT press:RIGHT");
        assertTrue(out, last(out).contains(TABS + "*\"MEMC Demo\" \"Color Demo\""));
        int focus = mHost.service().getResources().getColor(R.color.setting_item_focus);
        assertEquals(focus, tabColour(4));
        assertEquals(Color.WHITE, tabColour(0));
        out = mHost.steps("press:LEFT");
        assertTrue(out, out.contains(TABS + "*\"Dynamic Backlight\" \"Backlight\" \"Signal Listener\""));
        assertEquals(focus, tabColour(3));
        assertEquals(Color.WHITE, tabColour(4));
    }

    @Test
    public void aspectRowGreyAndSkippedWithoutSignal() throws Exception {
        // signal_status=1 greys the Aspect row; child 6 of the list is that seventh row.
        String out = mHost.steps("boot device:signal_status=1 key:2006");
        ListView list = (ListView) window(SettingMenuView.class).findViewById(R.id.menu_options_list);
        TextView aspect = (TextView) list.getChildAt(6).findViewById(R.id.menu_item_setting_txt);
        assertEquals("Aspect", aspect.getText().toString());
        assertEquals(Color.GRAY, aspect.getCurrentTextColor());
        // UP from Picture Mode wraps past the grey Aspect row to Sharpness, and DOWN from
        // Sharpness passes it again to reach Picture Mode.
        out = mHost.steps("press:UP");
        assertTrue(out, out.contains("*\"Sharpness\" \"Aspect\""));
        out = mHost.steps("press:DOWN");
        assertTrue(out, out.contains(TABS + "*\"Picture Mode\""));
    }

    @Test
    public void okOpensRowPanelAndMenuClosesOnBackIdleAndKeyAgain() throws Exception {
        // Two DOWNs reach Brightness, the third row; OK replaces the menu with that row's panel,
        // which shows a bar.
        String out = mHost.steps("boot key:2006 press:DOWN press:DOWN press:OK");
        assertTrue(out, last(out).contains("window CustomSettingView 800x136: \"Brightness\" \"Brightness\" *["));
        assertNull(window(SettingMenuView.class));
        // reopened within 10 s of the row's OK: the old timer must not close the new menu
        mHost.steps("press:BACK key:2006 wait:7000"); // a step and its second: 9 s
        assertTrue(window(SettingMenuView.class).isShown());
        mHost.steps("wait:500");
        assertNull(window(SettingMenuView.class));
        // BACK closes the menu.
        mHost.steps("key:2006 press:BACK");
        assertNull(window(SettingMenuView.class));
        // The same key a second time closes it.
        mHost.steps("key:2006 key:2006");
        assertNull(window(SettingMenuView.class));
        // With that activity on top the key opens nothing.
        out = mHost.steps("top:com.selnelor.atv/.ATVMainActivity key:2006");
        assertFalse(out, out.contains("window"));
    }
}
