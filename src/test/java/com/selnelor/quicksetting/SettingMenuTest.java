package com.selnelor.quicksetting;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The settings menu (key 2006), run through UIService as the start runs it. */
@RunWith(AppRunner.class)
public class SettingMenuTest {
    private Start mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Start();
        mHost.mPng = false;
        mHost.begin();
    }

    @Test
    public void menuKeyShowsFiveTabsAndPictureRows() throws Exception {
        String out = mHost.steps("boot key:2006");
        assertTrue(out, out.contains("window SettingMenuView 1200x600: \"Picture\" \"Sound\" \"3D\" \"Others\" \"Demo\" "
                + "*\"Picture Mode\" \"MEMC\" \"Brightness\" \"Contrast\" \"Saturation\" \"Sharpness\" \"Aspect\""));
    }
}
