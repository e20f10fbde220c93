/*
 * Sends keys, intent extras and broadcasts to UIService through Start's steps and checks the
 * effects the transcript lists. The tests cover factory service starts, panel and board resets,
 * keypad-code and barcode result windows, screenshots and their export to USB, and the launcher,
 * whiteboard and navigation-bar keys. setUp boots with no USB mounts, a neutral customer code and
 * jinping mode off, so each test adds only the state it needs. USB drives are folders under a
 * temporary root whose paths hold /mnt; they are passed as a comma list in the stub.usb.mounts
 * property. run() strips step numbers so expected text does not depend on how many steps came
 * before.
 */
package com.selnelor.quicksetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.selnelor.quicksetting.util.ContentProviderImpl;
import com.selnelor.quicksetting.util.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The factory and service keys of UIService, run through the start's steps. */
@RunWith(AppRunner.class)
public class ServiceKeysTest {
    /**
     * Holds the fake USB folders; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder mTmp = new TemporaryFolder();
    private Start mHost;

    @Before
    public void setUp() throws Exception {
        mHost = Start.forTest();
        mHost.steps("prop:stub.usb.mounts= prop:ro.product.customer.code=x prop:persist.sys.jinpingmode=false boot");
    }

    private String s(int id) {
        // Reads the resource text, so expectations follow the app's strings rather than copies of
        // them.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A USB folder as the mount service reports it (its path holds /mnt). */
    private File usb(String name) throws Exception {
        // Calling it again with the same name returns the same folder, since mkdirs keeps an
        // existing one; tests rely on this to name a drive in several steps.
        File f = new File(mTmp.getRoot(), "mnt/" + name);
        f.mkdirs();
        return f;
    }

    /** The view with this id in the windows on screen. */
    private static View find(int id) {
        // Only attached windows count, so views left in closed windows are skipped, and the first
        // match wins.
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (w.isAttachedToWindow() && w.findViewById(id) != null) {
                return w.findViewById(id);
            }
        }
        return null;
    }

    /** The transcript without step numbers (they count on across steps() calls). */
    private String run(String steps) throws Exception {
        // Turns "== 12 key:1" into "== key:1".
        return mHost.steps(steps).replaceAll("== \\d+ ", "== ");
    }

    @Test
    public void factoryMenuKeysStartTheFactoryService() throws Exception {
        // Even with a null intent the service returns START_STICKY.
        assertEquals(Service.START_STICKY, mHost.service().onStartCommand(null, 0, 99)); // restarted by the system
        // Splitting on the expected line yields one more piece than there are matches, so 2 means
        // both keys started the factory menu.
        String out = run("key:1931 key:1935");
        assertEquals(out, 2, out.split("service: com.jaldeza.tv.menu/.app.TvMenuWindowManagerService "
                + "\\{com.selnelor.tv.menu.commmand=com.selnelor.tv.menu.commmand.factory_menu\\}").length - 1);
    }

    @Test
    public void panelKeyStoresANewPanelAndReboots() throws Exception {
        // Key 1955 alone stores and reboots nothing; key 1958 then stores 54 when the device
        // reported 51, and reboots.
        String out = run("device:panel_index=51 key:1955");
        assertFalse(out, out.contains("setPanelIndex") || out.contains("command: reboot"));
        out = run("key:1958");
        assertTrue(out, out.contains("tv: setPanelIndex(54)") && out.contains("command: reboot"));
    }

    @Test
    public void boardResetReloadsAndRebootsAndPresetsChannelsOnRequest() throws Exception {
        // The reset sequence turns the backlight off and the PWM to 0, reimports the DTMB
        // database, resets NVM, and syncs before the reboot.
        String reset = "enableBacklight(false), cus_set_pwm_value_not_save(0), importDBFromIniFile(DTMB, "
                + "/atv/dtv/etc/DATABASE_DTMB.ini), resetNVM(), shellExcute(sync), shellExcute(reboot)";
        String out = run("key:1930");
        assertTrue(out, out.contains("tv: " + reset + "\n"));
        // fac_channel_pre=1 adds an analog channel preset and a preset DTMB database before the
        // same reset.
        out = run("extra:fac_channel_pre=1 key:1930");
        assertTrue(out, out.contains("tv: cus_set_atv_ch_preset(), importDBFromIniFile(DTMB, "
                + "/atv/dtv/etc/FAT_PreDATABASE_DTMB_ZHINIU.ini), " + reset));
    }

    @Test
    public void keypadCodeShowsTheKeyNameAndClosesWhenSentAgain() throws Exception {
        // A keypad code opens the result window naming its key, and the next code closes it.
        String out = run("extra:keypadcode=2002");
        assertTrue(out, out.contains("window JaldezaFATTResultView 1920x1080: *\"Keypad code\" \"source\""));
        out = run("extra:keypadcode=24");
        assertFalse(out, out.contains("window"));
    }

    @Test
    public void barcodeBurnsTheMacOfItsSerialFromMacDbOnUsb() throws Exception {
        // The data folder goes on the second drive only, so the lookup has to search past the
        // first one.
        File dir = new File(usb("usb1"), "JALDEZA_FATT_DATA");
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "mac.db"), null);
        db.execSQL("create table snMacTables(RecNo integer primary key, sn text, macaddr text)");
        db.execSQL("insert into snMacTables(sn, macaddr) values('SN0001', '00:11:22:33:44:01'), "
                + "('SN0002', '00:11:22:33:44:02')");
        db.close();
        String out = run("prop:stub.usb.mounts=" + usb("usb0") + "," + usb("usb1") + " extra:barcode=SN0002");
        // Fetched while the window is up so its colour can be read after the result arrives.
        TextView result = (TextView) find(R.id.barcode_result_info_txt);
        out += run("wait:10");
        assertTrue(out, out.contains("*\"MAC address\" \"00:11:22:33:44:02\"")
                && out.contains("tv: cus_set_mac_address(00:11:22:33:44:02)"));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.green), result.getCurrentTextColor());
        // A success closes itself within a second.
        out = run("wait:1000");
        assertFalse(out, out.contains("window"));
        // a serial the table lacks: error in red, and it stays
        out = run("extra:barcode=SN9999 wait:10 wait:3000");
        assertTrue(out, out.contains("*\"MAC address\" \"mac.db error!\"") && !out.contains("cus_set_mac"));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.red), result.getCurrentTextColor());
    }

    @Test
    public void barcodeWithoutMacDbSaysNotFoundUntilBack() throws Exception {
        // A drive without the data folder reports that mac.db is not found, and the window waits
        // for BACK.
        String out = run("prop:stub.usb.mounts=" + usb("usb1") + " extra:barcode=SN0001 wait:3000");
        assertTrue(out, out.endsWith("window JaldezaFATTResultView 1920x1080: *\"MAC address\" \"mac.db not found.\"\n"));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.red), ((TextView) find(R.id.barcode_result_info_txt)).getCurrentTextColor());
        out = run("press:BACK");
        assertFalse(out, out.contains("window"));
    }

    @Test
    public void screenshotKeyShootsOnReleaseButNotAfterALongPress() throws Exception {
        // Releasing key 1941 alone shows the toast and runs the snapshot command.
        String out = run("keyup:1941");
        assertTrue(out, out.contains("toast: \"" + s(R.string.screen_snap) + "\"")
                && out.contains("command: sample_snap 1 20"));
        // With repeat_count 17 on the press, the release shoots nothing.
        out = run("extra:repeat_count=17 key:1941 keyup:1941");
        assertFalse(out, out.contains("sample_snap"));
    }

    @Test
    public void screenshotStatusShowsSavingThenSavedOrFailedOnTimeout() throws Exception {
        // Status 1 shows the saving bar and status 2 shows saved; a status 1 followed by 10 s with
        // no status 2 ends as failed.
        String out = run("send:jaldeza.screenshot.tips,status=1");
        assertTrue(out, out.contains("window LinearLayout 1920x80: \"" + s(R.string.screenshot_saving) + "\""));
        out = run("send:jaldeza.screenshot.tips,status=2 wait:3000");
        assertTrue(out, out.contains(": \"" + s(R.string.screenshot_comleted) + "\"\n== wait:3000\n"));
        out = run("send:jaldeza.screenshot.tips,status=1 wait:10000 wait:3000");
        assertTrue(out, out.contains(": \"" + s(R.string.screenshot_failed) + "\"\n== wait:3000\n"));
    }

    @Test
    public void exportCopiesScreenshotsToTheFirstUsbWithRoundProgress() throws Exception {
        File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Screenshots");
        // Status 7 asks for an export: first with no drive, which reports no storage, then with a
        // drive but no screenshots folder.
        String out = run("send:jaldeza.screenshot.tips,status=7 prop:stub.usb.mounts=" + usb("usb1")
                + " send:jaldeza.screenshot.tips,status=7");
        assertTrue(out, out.contains("toast: \"" + s(R.string.no_external_storage) + "\"\n==")
                && out.endsWith("toast: \"" + s(R.string.no_screenshot) + "\"\n"));
        shots.mkdirs();
        for (String n : new String[] {"Screenshot_1.png", "Screenshot_2.png"}) {
            FileOutputStream o = new FileOutputStream(new File(shots, n));
            o.write(n.getBytes());
            o.close();
        }
        // With two drives, only the first one receives the copies.
        run("prop:stub.usb.mounts=" + usb("usb1") + "," + usb("usb2"));
        out = run("send:jaldeza.screenshot.tips,status=7");
        assertTrue(out, out.contains("toast: \"" + s(R.string.successfully_exported) + usb("usb1") + "/Screenshots\""));
        // The progress view ends at 100 once both files are copied.
        assertEquals(100, (int) ReflectionHelpers.getField(
                find(R.id.progress), "mProgress"));
        // Copies keep each file's bytes unchanged.
        assertEquals("Screenshot_2.png", new String(Files.readAllBytes(
                new File(usb("usb1"), "Screenshots/Screenshot_2.png").toPath())));
        // The export window closes within 2 s of finishing.
        out = run("wait:2000");
        assertFalse(out, out.contains("window"));
    }

    @Test
    public void mouseKeyTogglesCursorMode() throws Exception {
        // From 0, the first press shows the cursor and sets cursor mode; the second hides it and
        // resets the mode.
        Util.saveIntToPrefer(RuntimeEnvironment.getApplication(), "mouseonoff", 0);
        String out = run("key:1943 key:1943");
        assertTrue(out, out.contains("broadcast: KeyAndMouseSetting.ACTION_SHOW_HIDE_MOUSE {SHOW_HIDE_FLAG=1}\n"
                + "  tv: setCursorMode()\n") && out.contains("{SHOW_HIDE_FLAG=0}\n  tv: resetCursorMode()"));
    }

    @Test
    public void whiteboardKeyStartsTheBoardOrSaysWhyNot() throws Exception {
        // Across the three presses the test expects both error toasts, and finally the board
        // starting once its app is installed.
        String out = run("key:1924 prop:ro.product.customer.code=GZ key:1924 "
                + "app:com.fitouch.fitboard/.Main key:1924");
        assertTrue(out, out.contains("toast: \"" + s(R.string.APK_ont_founr) + "\"\n==")
                && out.contains("toast: \"" + s(R.string.APK_open_failure) + "\"\n==")
                && out.contains("activity: android.intent.action.MAIN com.fitouch.fitboard/.Main"));
    }

    @Test
    public void lockKeyAndRecentCloseAnOpenWhiteboard() throws Exception {
        // With the whiteboard flag at 1, recent broadcasts a close and the flag drops to 0.
        Util.setWhiteBoardValue(RuntimeEnvironment.getApplication(), 1);
        String out = run("extra:key_name=recent");
        assertTrue(out, out.contains("broadcast: change.whiteboard.other"));
        assertEquals(0, Util.getWhiteBoardValue(RuntimeEnvironment.getApplication()));
        // With the unlock app installed, key 1926 starts it and then hides the navigation bar, as
        // the step's last effects.
        out = run("extra:key_name=recent app:com.xbh.unlock/.MainActivity key:1926");
        assertTrue(out, out.endsWith("activity: android.intent.action.MAIN com.xbh.unlock/.MainActivity\n"
                + "  broadcast: XBH_HIDE_NAVIGATION_BAR\n"));
    }

    @Test
    public void launcherSettingsBacklightBrowserAndDeleteKeys() throws Exception {
        // Key 1972 opens launcher settings, but does nothing while settings are on top; 1987 and
        // 1920 send backlight broadcasts; search (84) starts the browser, and forward delete (112)
        // goes out as key 67.
        String out = run("key:1972 top:com.ltvlauncher/.SettingsActivity key:1972 "
                + "key:1987 key:1920 app:com.android.browser/.Browser key:84 key:112");
        assertTrue(out, out.contains("== key:1972\n  activity: com.ltvlauncher/.MainActivity {page=setting}\n=="));
        assertTrue(out, out.contains("== key:1972\n== key:1987\n  broadcast: xbh.intent.action.setBackLightMode\n"
                + "== key:1920\n  broadcast: com.xbh.autobacklight\n"));
        assertTrue(out, out.contains("activity: android.intent.action.MAIN com.android.browser/.Browser\n"
                + "== key:112\n  tv: sendKeyEvent(67)\n"));
    }

    @Test
    public void navBarKeyFollowsTheProviderAndIgnoresARepeatWithinTwoSeconds() throws Exception {
        // Provider value 1 makes key 1989 hide the bar; the second press within 2 s is ignored, so
        // only one broadcast appears.
        ContentProviderImpl.setNavBarValue(RuntimeEnvironment.getApplication(), 1);
        String out = run("key:1989 key:1989 wait:1000");
        assertEquals(out, 1, out.split("broadcast: XBH_HIDE_NAVIGATION_BAR").length - 1);
        // Provider value 0 makes the same key show the bar.
        ContentProviderImpl.setNavBarValue(RuntimeEnvironment.getApplication(), 0);
        out = run("key:1989");
        assertTrue(out, out.contains("broadcast: XBH_SHOW_NAVIGATION_BAR"));
    }

    @Test
    public void goHomeClosesViewsOnlyInJinpingMode() throws Exception {
        // Key 2006 opens the settings menu, and outside jinping mode the go-home broadcast leaves
        // it open.
        String out = run("key:2006 send:jaldeza.notification.gohome");
        assertTrue(out, out.endsWith("window SettingMenuView 1200x600: \"Picture\" \"Sound\" \"3D\" \"Others\" \"Demo\" "
                + "*\"Picture Mode\" \"MEMC\" \"Brightness\" \"Contrast\" \"Saturation\" \"Sharpness\" \"Aspect\"\n"));
        // In jinping mode, go-home closes the views, announced by a ViewShow broadcast with
        // show=false.
        out = run("prop:persist.sys.jinpingmode=true send:jaldeza.notification.gohome");
        assertTrue(out, out.endsWith("== send:jaldeza.notification.gohome\n  broadcast: xbh.QuickSetting.ViewShow {show=false}\n"));
    }
}
