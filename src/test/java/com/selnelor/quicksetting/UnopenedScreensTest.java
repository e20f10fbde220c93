/*
 * Builds screens straight into the booted UIService, drives each one with key and wait steps, and
 * checks the window text, the broadcasts and the values held by the CusExImpl singleton. All
 * screens share one host and service, so each must be closed, by BACK or by its timeout, before
 * the next one is created. Values written by one screen stay in CusExImpl, so later screens show
 * them. The screenshot layout is driven by its own key events, and its messages are caught through
 * a test handler.
 */
package com.selnelor.quicksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.jaldeza.lmusicplayer.views.LowSoundView;
import com.jaldeza.lmusicplayer.views.SoundSettingView;
import com.selnelor.android.tvapi.impl.CusExImpl;
import com.selnelor.quicksetting.factory.LogicFactory;
import com.selnelor.quicksetting.quickview.JaldezaInfoView;
import com.selnelor.quicksetting.quickview.LMusicPlayerView;
import com.selnelor.quicksetting.quickview.MenuView;
import com.selnelor.quicksetting.quickview.ScreenshotLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The screens no key opens, built in the service's context as it would build them, each moving one value. */
@RunWith(AppRunner.class)
public class UnopenedScreensTest {

    @Test
    public void eachScreenBuildsInTheServiceAndMovesItsValue() throws Exception {
        Start host = Start.forTest();
        host.steps("boot");
        UIService s = host.service();
        CusExImpl cus = CusExImpl.getInstance();
        // The misc volume starts at 5, and after the two RIGHT presses the first bar reads 6.
        cus.cus_set_misc_volume(0, 5);
        s.createView(new LMusicPlayerDialog(s, null));
        String out = host.steps("wait:0 press:RIGHT press:RIGHT");
        assertTrue(out, out.contains("window LMusicPlayerDialog 1920x1080: \"Microphone\" \"Bass\" \"Equalizer\" "
                + "\"Restore\" \"6\" *[6/100] \"12\" [12/100] \"25\" [25/100]"));
        assertEquals(6, cus.cus_get_misc_volume(0));
        out = host.steps("press:BACK");
        // No window is left after BACK, so the dialog is closed before the next screen opens.
        assertTrue(out, !out.contains("window"));

        s.createView(new LMusicPlayerView(s, null));
        out = host.steps("wait:0 press:DOWN press:RIGHT press:RIGHT");
        // The bar shows gain plus 12 out of 24, so bass gain 1 is drawn as 13/24 and gain 0 as
        // 12/24.
        assertTrue(out, out.contains("\"Restore\" \"1\" *[13/24] \"0\" [12/24]"));
        assertEquals(1, cus.cus_get_bass_EQ(0));
        host.steps("press:BACK");
        s.createView(new LMusicPlayerView(s, null)); // back from the equalizer, the bass page can be restored
        out = host.steps("wait:0 press:DOWN press:DOWN press:UP");
        // Only the text after the last "==" is checked, so the test sees the final render, where
        // the restored bass value 1 comes back from CusExImpl.
        assertTrue(out, out.substring(out.lastIndexOf("==")).contains("*\"Bass\" \"Equalizer\" \"Restore\" \"1\""));
        host.steps("press:BACK");
        // the EQ bars span the gains the pages show: bass -12..12, sound -18..18
        new LowSoundView(s).set_first_colunm_Vol_Value(20);
        // These values lie past the top of each range, and the stored gains are that range's
        // maximum: 20 gives bass 12, and 30 gives sound 18.
        new SoundSettingView(s).set_first_bar_Value(30);
        assertEquals(12, cus.cus_get_bass_EQ(0));
        assertEquals(18, cus.cus_get_sound_EQ(0));

        s.getViewAddable().add(new MenuView(s, new LogicFactory(s).createLogic(0, 0)));
        // The view passed to createView is the last one in the list, which is the MenuView just
        // added.
        s.createView(s.getViewAddable().get(s.getViewAddable().size() - 1));
        out = host.steps("wait:0 press:RIGHT wait:9000");
        assertTrue(out, out.contains("window MenuView 640x120: \"Picture Mode\" *\"Dynamic\"\n  tv: setPictureMode(1)"));
        // With no keys for 9000, the menu ends with a hide broadcast.
        assertTrue(out, out.endsWith("wait:9000\n  broadcast: xbh.QuickSetting.ViewShow {show=false}\n"));

        s.createView(new JaldezaInfoView(s, "USB ready"));
        out = host.steps("wait:0 wait:2000");
        // The info view broadcasts show=true when it appears and show=false after the 2000 wait.
        assertTrue(out, out.contains("window JaldezaInfoView 640x120: \"USB ready\"\n  broadcast: xbh.QuickSetting.ViewShow {show=true}\n")
                && out.endsWith(" wait:2000\n  broadcast: xbh.QuickSetting.ViewShow {show=false}\n"));

        // The handler records each message's what value, so the assert can check which messages
        // the layout sent.
        final List<Integer> msgs = new ArrayList<Integer>();
        ScreenshotLayout shot = new ScreenshotLayout(s, null, 0, R.layout.screen_shot_tips_layout);
        shot.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                msgs.add(msg.what);
            }
        });
        assertTrue(shot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        shot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.steps("wait:0");
        // After MENU and BACK, exactly one message with what 6 has reached the handler.
        assertEquals("[6]", msgs.toString());
        assertTrue(shot.findViewById(R.id.screen_tip_content) != null);
    }
}
