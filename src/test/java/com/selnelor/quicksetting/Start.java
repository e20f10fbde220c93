/*
 * Hosts UIService under Robolectric and runs text steps against it, printing what happened after
 * each one. begin() prepares the host once: it applies leading prop: and device: values, puts the
 * launcher on top, gives Wi-Fi an empty scan list, and clears the output folders and the record
 * counters. steps() passes each step to step(), which sends intents to UIService, key and touch
 * events to the top focusable window, broadcasts, or looper time. After each step it starts the
 * services the app asked for, hands out window focus, lets 1 s pass and calls report(). report()
 * adds to the transcript the windows bottom first, with their texts and a '*' on focus, and then
 * the activities, broadcasts, toasts, dialogs, TV calls, command-log lines and Wi-Fi changes not
 * yet printed, using counters so each item prints once. Tests make hosts with forTest() and read
 * the transcript; run() is the command-line entry.
 */
package com.selnelor.quicksetting;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.android.tvapi.HitvManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The start: does Android's part for the app (here Robolectric is the host) and runs the steps of
 * the system property "steps" (README.md lists them), e.g.
 * mvn -q test -Dtest=Start -Dsteps="boot key:2006 press:DOWN press:OK press:RIGHT press:BACK wait:10000"
 * After each step it prints the windows on screen and what the app did, and writes a PNG of each
 * window to target/start. The app is created after the prop: and device: steps that come first.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {
    /**
     * Used when the steps property is empty or arrives as an unfilled "${...}" placeholder.
     */
    private static final String DEFAULT_STEPS =
            "boot key:2006 press:DOWN press:OK press:RIGHT press:BACK wait:10000";
    /**
     * Screen size used by render() for windows laid out as WRAP_CONTENT or MATCH_PARENT.
     */
    private static final int SCREEN_W = 1920;
    private static final int SCREEN_H = 1080;
    /** Time that passes after each step (a person presses about one key a second). */
    private static final long SETTLE_MS = 1000;
    /** The panel's launcher: always installed, the activity on top unless a run sets another. */
    private static final String LAUNCHER = "com.ltvlauncher/.MainActivity";
    /** Input devices of the key presses: the remote control and the panel's front keypad. */
    private static final String REMOTE = "IR remote";
    private static final String KEYPAD = "Hi Keypad";

    private Application mApp;
    private ServiceController<UIService> mService;
    /**
     * mStartId grows with each onStartCommand; the other counters are how far each list has been
     * printed, and mErrors counts failed steps.
     */
    private int mStartId, mStepNo, mBroadcasts, mToasts, mDialogs, mLogLines, mErrors;
    /**
     * Lines gathered during a step; report() prints them under the step's header and clears them.
     */
    private final StringBuilder mNotes = new StringBuilder();
    /**
     * Extras gathered by extra: steps until a key intent takes them or they are sent alone.
     */
    private final Bundle mPending = new Bundle();
    /**
     * Grows with each wifi: step; its size gives the next BSSID.
     */
    private final List<ScanResult> mScans = new ArrayList<ScanResult>();
    private final File mOut = new File("target/start");
    /** The external storage: the screenshot stand-in leaves its images in Pictures/Screenshots. */
    private final File mStorage = new File("target/sdcard").getAbsoluteFile();
    /**
     * Network ids already reported as added.
     */
    private final Set<Integer> mNets = new HashSet<Integer>();
    /**
     * The last enabled network seen; a change from it is reported as enabled.
     */
    private Pair<Integer, Boolean> mEnabled;
    /** The run's clock and the time the start let pass since it was read: a jump beyond it is the app setting it. */
    private long mClock, mLet;
    /**
     * A command log the environment variable STUB_LOG can relocate; report() prints its new lines
     * as "command:".
     */
    private final File mLog = new File(System.getenv("STUB_LOG") != null
            ? System.getenv("STUB_LOG") : "target/stub-commands.log");

    /** Writes a PNG of each window after each step (the start does; tests need not). */
    boolean mPng = true;
    /**
     * Cleared at the start of each steps() call, so it holds that call's reports only.
     */
    private final StringBuilder mTranscript = new StringBuilder();

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "").trim();
        if (steps.isEmpty() || steps.startsWith("${")) {
            steps = DEFAULT_STEPS;
        }
        begin(steps);
        System.out.println("start: application " + mApp.getClass().getName());
        steps(steps);
        // Steps are caught and counted rather than thrown, so every step is still reported; the
        // run fails only at the end.
        if (mErrors > 0) {
            throw new AssertionError(mErrors + " step(s) failed, see above");
        }
    }

    /**
     * Sets up the host: the stand-in's records cleared, the leading prop: and device: steps applied
     * before the app is created, the launcher on top, no PNGs or screenshots left from an earlier run.
     */
    void begin(String steps) throws Exception {
        HitvManager.CALLS.clear();
        HitvManager.DEVICE.clear();
        // Stops at the first step of another kind; run() later passes the whole string to steps(),
        // which applies these steps again.
        for (String s : steps.trim().split("\\s+")) {
            if (!s.matches("(prop|device):.*")) {
                break;
            }
            step(s, "");
        }
        // Baseline for clock(), so the first check notes only a real jump.
        mClock = ShadowSystem.currentTimeMillis();
        mApp = RuntimeEnvironment.getApplication();
        clock();
        // Swaps stderr for an auto-flushing stream that drops only Robolectric's note printed for
        // each broadcast.
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true) {
            @Override
            public PrintStream format(String format, Object... args) { // Robolectric's note per broadcast
                return format.startsWith("Intent = %s; Matching wrappers") ? this : super.format(format, args);
            }
        });
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a panel driven by keys
        ShadowView.setUseRealViewAnimations(true); // view animations run in draws, as on Android
        ShadowView.setUseRealDrawTraversals(true);
        install(LAUNCHER);
        setTop(LAUNCHER);
        // Before any scan Android answers an empty list, where Robolectric answers null.
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<ScanResult>());
        mOut.mkdirs();
        // Removes the PNGs of an earlier run so target/start shows only this one.
        for (File f : mOut.listFiles()) {
            f.delete();
        }
        // Points external storage at target/sdcard and empties its Screenshots folder for the same
        // reason.
        ShadowEnvironment.setExternalStoragePublicDirectory(mStorage.toPath());
        File[] shots = new File(mStorage, "Pictures/Screenshots").listFiles();
        for (int i = 0; shots != null && i < shots.length; i++) {
            shots[i].delete();
        }
        // Lines and broadcasts that exist before the first step are counted as already printed.
        mLogLines = logLines().size();
        mBroadcasts = shadowOf(mApp).getBroadcastIntents().size();
    }

    /** A begun host for a test: it writes no PNGs. */
    static Start forTest() throws Exception {
        Start host = new Start();
        // With mPng false, println() also stops echoing to the console.
        host.mPng = false;
        host.begin("");
        return host;
    }

    /** Runs the steps (whitespace separated) and returns what the reports after each said. */
    String steps(String steps) throws Exception {
        mTranscript.setLength(0);
        String[] list = steps.trim().split("\\s+");
        for (int i = 0; i < list.length; i++) {
            try {
                // The following step is passed so that an extra: step can tell whether a key will
                // carry its extras.
                step(list[i], i + 1 < list.length ? list[i + 1] : "");
                // Services are started once for those the step requested and again for those
                // requested while time passed.
                startServices();
                focusWindows();
                settle(SETTLE_MS);
                startServices();
                clock();
            } catch (Throwable t) {
                mErrors++;
                out("  ERROR " + t);
                // Up to 12 frames go into the notes, so the failure prints under its own step.
                StackTraceElement[] st = t.getStackTrace();
                for (int j = 0; j < st.length && j < 12; j++) {
                    out("      at " + st[j]);
                }
            }
            // Runs even after a failure, so a failed step still gets its header and screen.
            report(list[i]);
        }
        return mTranscript.toString();
    }

    /**
     * mService is null until the first intent reaches UIService, so this fails before then.
     */
    UIService service() {
        return mService.get();
    }

    private void step(String s, String next) throws Exception {
        // "kind:arg" is split at the first ':'; arg is read both as name=value and as a comma
        // list. For example "send:a.b,X=1" gives p = [a.b, X=1], and the limit of 2 keeps any
        // later '=' inside the value.
        int c = s.indexOf(':');
        String kind = c < 0 ? s : s.substring(0, c);
        String arg = c < 0 ? "" : s.substring(c + 1);
        String[] nv = arg.split("=", 2);
        String value = nv.length > 1 ? nv[1] : "";
        String[] p = arg.split(",");
        if (kind.equals("boot")) {
            // Sent through hostBroadcast so the host's own broadcast is not printed as the app's.
            hostBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        } else if (kind.equals("top")) {
            setTop(arg);
        } else if (kind.equals("app")) {
            install(arg);
        } else if (kind.equals("key") || kind.equals("keyup")) {
            // A key reaches UIService as an intent carrying the code, the action and a repeat
            // count of 0; keyup sends ACTION_UP.
            Intent it = new Intent(mApp, UIService.class);
            it.putExtra("keyevent_keycode", Integer.parseInt(arg));
            it.putExtra("keyevent_action", kind.equals("key") ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP);
            it.putExtra("repeat_count", 0);
            deliver(it.putExtras(mPending));
            mPending.clear();
        } else if (kind.equals("extra")) {
            // barcode and key_name are always strings, so a barcode of digits does not become an
            // int.
            put(mPending, nv[0], value, nv[0].matches("barcode|key_name"));
            // Any step other than extra:, key: or keyup: next means nothing will carry the extras,
            // so they go out now.
            if (!next.matches("(extra|key|keyup):.*")) { // sent alone
                deliver(new Intent(mApp, UIService.class).putExtras(mPending));
                mPending.clear();
            }
        } else if (kind.equals("press") || kind.equals("keypad")) {
            press(keyCode(arg), kind.equals("press") ? REMOTE : KEYPAD);
        } else if (kind.equals("touch")) {
            touch(Float.parseFloat(p[0]), Float.parseFloat(p[1]));
        } else if (kind.equals("wait")) {
            settle(Long.parseLong(arg));
        } else if (kind.equals("prop")) {
            ShadowSystemProperties.override(nv[0], value);
        } else if (kind.equals("device")) {
            // Values must be integers; anything else throws and is counted as a failed step.
            HitvManager.DEVICE.put(nv[0], Integer.valueOf(value));
        } else if (kind.equals("send")) {
            // p[0] is the action; the remaining name=value items become extras typed by put().
            Bundle b = new Bundle();
            for (int i = 1; i < p.length; i++) {
                String[] e = p[i].split("=", 2);
                put(b, e[0], e.length > 1 ? e[1] : "", false);
            }
            hostBroadcast(new Intent(p[0]).putExtras(b));
        } else if (kind.equals("query")) {
            Cursor cur = mApp.getContentResolver().query(Uri.parse(arg), null, null, null, null);
            out("  query: " + (cur == null ? "no cursor" : cur.getCount() + " row(s)"));
            // Each row prints every column as name=value, with blobs as <blob>.
            while (cur != null && cur.moveToNext()) {
                StringBuilder sb = new StringBuilder("    row:");
                for (int i = 0; i < cur.getColumnCount(); i++) {
                    sb.append(' ').append(cur.getColumnName(i)).append('=')
                            .append(cur.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : cur.getString(i));
                }
                out(sb.toString());
            }
            if (cur != null) {
                cur.close();
            }
        } else if (kind.equals("insert")) {
            ContentValues cv = new ContentValues();
            for (int i = 1; i < p.length; i++) {
                String[] e = p[i].split("=", 2);
                // Every value goes in as a string.
                cv.put(e[0], e.length > 1 ? e[1] : "");
            }
            out("  inserted: " + mApp.getContentResolver().insert(Uri.parse(p[0]), cv));
        } else if (kind.equals("wifi")) {
            ScanResult r = new ScanResult();
            r.SSID = p[0];
            // The last byte counts networks, so the third wifi: step gets ...:03.
            r.BSSID = String.format("02:00:00:00:00:%02x", mScans.size() + 1);
            // Defaults: capabilities [ESS], level -50 and 2412 MHz; the scan-results broadcast
            // then tells the app.
            r.capabilities = p.length > 1 ? p[1] : "[ESS]";
            r.level = p.length > 2 ? Integer.parseInt(p[2]) : -50;
            r.frequency = 2412;
            mScans.add(r);
            WifiManager wm = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
            shadowOf(wm).setScanResults(new ArrayList<ScanResult>(mScans));
            hostBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        } else {
            // Counted and printed by steps() like any other failure.
            throw new IllegalArgumentException("unknown step " + s);
        }
    }

    /** Extras: true/false -> boolean, an integer -> int, else string; NAME:s= / :i= / :b= force it. */
    private static void put(Bundle b, String name, String value, boolean asString) {
        // Examples: "5" gives an int, "true" a boolean and "abc" a string. At most 9 digits keeps
        // parseInt from overflowing, so longer numbers stay strings. A name ending in :s, :i or :b
        // forces the type and loses the suffix, and "n:i=x" throws.
        String type = asString ? "s" : value.matches("true|false") ? "b" : value.matches("-?\\d{1,9}") ? "i" : "s";
        if (name.matches(".*:[sib]")) {
            type = name.substring(name.length() - 1);
            name = name.substring(0, name.length() - 2);
        }
        if (type.equals("i")) {
            b.putInt(name, Integer.parseInt(value));
        } else if (type.equals("b")) {
            b.putBoolean(name, Boolean.parseBoolean(value));
        } else {
            b.putString(name, value);
        }
    }

    /** The panel always has an activity on top (getRunningTasks); the launcher stays below it. */
    private void setTop(String flat) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        // The launcher alone, or the given activity with the launcher below it; taskIds 10 then 9
        // keep the top task first.
        for (String a : flat.equals(LAUNCHER) ? new String[] {flat} : new String[] {flat, LAUNCHER}) {
            ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
            t.topActivity = ComponentName.unflattenFromString(a);
            t.baseActivity = t.topActivity;
            t.numActivities = 1;
            t.taskId = 10 - tasks.size();
            tasks.add(t);
        }
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Installs an app of the panel with a launchable activity (createPackageContext, getLaunchIntentForPackage). */
    private void install(String flat) throws Exception {
        ComponentName cn = ComponentName.unflattenFromString(flat);
        PackageInfo pi = new PackageInfo();
        pi.packageName = cn.getPackageName();
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.targetSdkVersion = 22; // the panel's apps share world-readable preferences
        // Each installed package gets its own data folder beside the app's.
        File data = new File(mApp.getDataDir().getParentFile(), pi.packageName + "-data");
        data.mkdirs();
        pi.applicationInfo.dataDir = data.getAbsolutePath();
        pi.applicationInfo.credentialProtectedDataDir = pi.applicationInfo.dataDir;
        ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
        pm.installPackage(pi);
        pm.addActivityIfNotPresent(cn);
        // The MAIN/LAUNCHER filter is what lets getLaunchIntentForPackage find the activity.
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(cn, f);
    }

    private void hostBroadcast(Intent it) {
        mApp.sendBroadcast(it);
        // Moves the printed mark past the host's broadcast.
        mBroadcasts = shadowOf(mApp).getBroadcastIntents().size(); // print only the app's own
    }

    /** Services the app asked to start; UIService gets the intent (created first if needed). */
    private void startServices() {
        Intent it;
        // At most 20 per call, so a service that keeps asking to be started cannot loop forever;
        // intents for other services are only printed.
        for (int n = 0; n < 20 && (it = shadowOf(mApp).getNextStartedService()) != null; n++) {
            out("  service: " + describe(it));
            if (it.getComponent() != null && it.getComponent().getClassName().equals(UIService.class.getName())) {
                deliver(it);
                // Runs the work the delivery posted before the next intent.
                idle();
            }
        }
    }

    private void deliver(Intent it) {
        if (mService == null) {
            // The first intent both builds and creates the service; every intent then gets
            // onStartCommand with a new start id.
            mService = Robolectric.buildService(UIService.class, it).create();
        }
        mService.get().onStartCommand(it, 0, ++mStartId);
    }

    private void out(String line) {
        mNotes.append(line).append('\n');
    }

    /** UP/DOWN/LEFT/RIGHT/OK (D-pad), a KEYCODE_ name without the prefix (BACK, VOLUME_UP...) or a number. */
    private static int keyCode(String k) {
        if (k.matches("\\d+")) {
            return Integer.parseInt(k);
        }
        // "OK" becomes DPAD_CENTER, the arrows get DPAD_, and other names get only KEYCODE_, so
        // "VOLUME_UP" gives KEYCODE_VOLUME_UP; digits are taken as raw codes.
        int code = k.equals("OK") ? KeyEvent.KEYCODE_DPAD_CENTER : KeyEvent.keyCodeFromString(
                "KEYCODE_" + (k.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" : "") + k);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("unknown key " + k);
        }
        return code;
    }

    /** The attached windows, bottom first: by the layer of their type, as Android stacks them, then added order. */
    private static List<View> windows() {
        List<View> out = new ArrayList<View>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isAttachedToWindow()) {
                out.add(v);
            }
        }
        // The sort is stable, so windows on the same layer keep WindowManagerGlobal's added order.
        Collections.sort(out, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                return layer(a) - layer(b);
            }
        });
        return out;
    }

    private static int layer(View v) {
        int type = ((WindowManager.LayoutParams) v.getLayoutParams()).type;
        // App windows are layer 0, and listed system types rank by list position plus one, so
        // TYPE_TOAST is 3. A system type not in the list gets -1 + 1 = 0 and sorts with the app
        // windows.
        return type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? 0 : 1 + Arrays.asList(
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG,
                WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR).indexOf(type);
    }

    /** As Android does, window focus goes to the top focusable window (onWindowFocusChanged). */
    private static void focusWindows() {
        idle(); // windows attach and detach on the main looper
        List<View> w = windows();
        boolean found = false;
        // Goes from the top down: the first focusable window gets focus, every other window loses
        // it, and only windows whose state changes are told.
        for (int i = w.size() - 1; i >= 0; i--) {
            boolean top = !found && (((WindowManager.LayoutParams) w.get(i).getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
            found |= top;
            if (w.get(i).hasWindowFocus() != top) {
                w.get(i).getViewRootImpl().windowFocusChanged(top);
            }
        }
        idle();
    }

    /** The window that gets keys and touches: the top one that can take focus. */
    private View topWindow() {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            if ((((WindowManager.LayoutParams) w.get(i).getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return w.get(i);
            }
        }
        // press() and touch() then do nothing.
        out("  (no window)");
        return null;
    }

    /** A key press as the window on top gets it: down then up; an arrow nothing used moves focus. */
    private void press(int code, String device) {
        View root = topWindow();
        if (root == null) {
            return;
        }
        if (root.findFocus() == null) {
            // Gives the first key a focused view to act on, as Android restores default focus.
            root.restoreDefaultFocus();
        }
        long now = SystemClock.uptimeMillis();
        // Remote keys come from device 1 and keypad keys from device 2; the InputDevice is
        // attached so the app can read the device's name.
        InputDevice dev = InputDeviceBuilder.newBuilder().setId(device.equals(REMOTE) ? 1 : 2)
                .setName(device).setSources(InputDevice.SOURCE_KEYBOARD).build();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, 0, dev.getId(), 0,
                KeyEvent.FLAG_FROM_SYSTEM, InputDevice.SOURCE_KEYBOARD);
        ((ShadowInputEvent) Shadow.extract(down)).setDevice(dev);
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        // Dispatching on the root skips the framework's own focus move, so an arrow nobody
        // consumed moves focus by focus search here.
        if (!root.dispatchKeyEvent(down) && dir != 0) {
            View focused = root.findFocus();
            View v = focused != null ? focused.focusSearch(dir) : null;
            if (v != null && v != focused) {
                v.requestFocus(dir);
            }
        }
        // The down's posted work runs first; a down that closed the window gets no up.
        idle();
        if (root.isAttachedToWindow()) {
            // The up is the down with ACTION_UP, a new time and repeat 0.
            KeyEvent up = KeyEvent.changeTimeRepeat(
                    KeyEvent.changeAction(down, KeyEvent.ACTION_UP), SystemClock.uptimeMillis(), 0);
            ((ShadowInputEvent) Shadow.extract(up)).setDevice(dev);
            root.dispatchKeyEvent(up);
        }
    }

    /** A tap at window coordinates of the window on top. */
    private void touch(float x, float y) {
        View root = topWindow();
        if (root != null) {
            long now = SystemClock.uptimeMillis();
            // Down and up at the same point, 50 ms apart, with the looper run between them.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            idle();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    private static void idle() {
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Lets ms pass on the main looper (frames, animations, delayed messages); background work may post. */
    private void settle(long ms) throws InterruptedException {
        idle();
        // Recorded so clock() can tell this time from a clock set by the app.
        mLet += ms;
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(ms));
        // Real time for background threads, which then post to the looper; the idle after runs
        // what they posted.
        Thread.sleep(50);
        idle();
    }

    /** Notes when the app set the run's clock (e.g. from the RTC): it moved other than by the time let pass. */
    private void clock() {
        long now = ShadowSystem.currentTimeMillis();
        // Example: wait:7000 plus the 1 s settle lets 8000 ms pass, so a move of 7000 to 9000 ms
        // prints nothing, while a jump to another date prints it.
        if (Math.abs(now - mClock - mLet) > 1000) {
            out("  clock: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        }
        mClock = now;
        mLet = 0;
    }

    /** Draws a window at the size its window laid it out, else at its WindowManager size (WRAP/MATCH: the screen). */
    private static Bitmap render(View root) {
        // A window not yet laid out, or needing layout, is measured from its WindowManager params;
        // at least 1 px keeps createBitmap from failing on a zero size.
        if (root.getWidth() == 0 || root.getHeight() == 0 || root.isLayoutRequested()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            root.measure(spec(lp.width, SCREEN_W), spec(lp.height, SCREEN_H));
            root.layout(0, 0, Math.max(1, root.getMeasuredWidth()), Math.max(1, root.getMeasuredHeight()));
        }
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.BLACK);
        root.draw(canvas);
        return bm;
    }

    private static int spec(int size, int screen) {
        // A width of 640 gives exactly 640; MATCH_PARENT gives exactly the screen; WRAP_CONTENT
        // gives at most the screen.
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, size == ViewGroup.LayoutParams.MATCH_PARENT
                        ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    /** Prints what is on screen and what the app did since the last step. */
    private void report(String step) throws Exception {
        // The step number runs on across the steps() calls of one host; the notes print without
        // their last newline.
        println(String.format("== %02d %s", ++mStepNo, step));
        if (mNotes.length() > 0) {
            println(mNotes.substring(0, mNotes.length() - 1));
        }
        mNotes.setLength(0);
        for (View v : windows()) {
            List<String> texts = new ArrayList<String>();
            texts(v, null, texts);
            String title = String.valueOf(((WindowManager.LayoutParams) v.getLayoutParams()).getTitle());
            String cls = v.getClass().getSimpleName();
            Bitmap bm = render(v);
            // The title is shown only when the window has one.
            println("  window " + cls + (title.isEmpty() ? "" : " (" + title + ")") + " "
                    + bm.getWidth() + "x" + bm.getHeight() + ": " + String.join(" ", texts));
            if (mPng) {
                // For example 03-key_2006-SettingMenuView.png, with every character outside
                // [A-Za-z0-9._=-], such as ':', turned into '_'.
                FileOutputStream fo = new FileOutputStream(new File(mOut, String.format("%02d-%s-%s.png",
                        mStepNo, step.replaceAll("[^A-Za-z0-9._=-]", "_"), cls)));
                bm.compress(Bitmap.CompressFormat.PNG, 100, fo);
                fo.close();
            }
            bm.recycle();
        }
        // Started activities are taken off Robolectric's queue, so each prints once.
        for (Intent it; (it = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            println("  activity: " + describe(it));
        }
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        for (; mBroadcasts < sent.size(); mBroadcasts++) {
            println("  broadcast: " + describe(sent.get(mBroadcasts)));
        }
        List<Toast> toasts = shadowOf(mApp).getShownToasts();
        for (; mToasts < toasts.size(); mToasts++) {
            Toast t = toasts.get(mToasts);
            List<String> texts = new ArrayList<String>();
            // The toast's plain text is read from its shadow by reflection; texts from a custom
            // view are added after it.
            String text = ReflectionHelpers.getField(shadowOf(t), "text");
            if (text != null) {
                texts.add("\"" + text + "\"");
            }
            if (t.getView() != null) {
                texts(t.getView(), null, texts);
            }
            println("  toast: " + String.join(" ", texts));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; mDialogs < dialogs.size(); mDialogs++) {
            Dialog d = dialogs.get(mDialogs);
            CharSequence title = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() : null;
            println("  dialog: " + d.getClass().getSimpleName()
                    + (title != null && title.length() > 0 ? " \"" + title + "\"" : ""));
        }
        // Locked because TV calls can arrive from other threads; clearing after printing keeps
        // each tv: line to one step's calls, in order.
        synchronized (HitvManager.CALLS) {
            if (!HitvManager.CALLS.isEmpty()) {
                println("  tv: " + String.join(", ", HitvManager.CALLS));
                HitvManager.CALLS.clear();
            }
        }
        List<String> lines = logLines();
        // Prints only the lines added to the log since the last report.
        for (; mLogLines < lines.size(); mLogLines++) {
            println("  command: " + lines.get(mLogLines));
        }
        WifiManager wm = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
        Pair<Integer, Boolean> enabled = shadowOf(wm).getLastEnabledNetwork();
        // first is the network id; it is reported only when it differs from the last one seen.
        boolean newlyEnabled = enabled != null && !enabled.equals(mEnabled);
        mEnabled = enabled;
        for (WifiConfiguration c : wm.getConfiguredNetworks()) {
            // add() is true only the first time, so each network is reported as added once.
            if (mNets.add(c.networkId)) {
                println("  wifi: added " + network(c));
            }
            if (newlyEnabled && c.networkId == enabled.first) {
                println("  wifi: enabled " + network(c));
            }
        }
    }

    /** A network the app configured: its SSID, open or secured (a key management other than NONE, or a WEP key). */
    private static String network(WifiConfiguration c) {
        // Open only when NONE is the sole key management and no WEP key is set.
        boolean open = c.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)
                && c.allowedKeyManagement.cardinality() == 1 && c.wepKeys[0] == null;
        return c.SSID + (open ? " open" : " secured");
    }

    /** The start prints as it goes; a test reads the transcript that steps() returns. */
    private void println(CharSequence line) {
        // The transcript always gets the line; the console gets it only in a start run.
        mTranscript.append(line).append('\n');
        if (mPng) {
            System.out.println(line);
        }
    }

    /** Visible texts in tree order; the focused view (a focused list's selected row) gets a '*'. */
    private static void texts(View v, View selected, List<String> out) {
        // Hidden or gone subtrees print nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int before = out.size();
        // Empty texts are skipped; newlines become spaces so each window stays on one line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add("\"" + ((TextView) v).getText().toString().replace('\n', ' ') + "\"");
        } else if (v instanceof ProgressBar) {
            out.add("[" + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax() + "]");
        }
        // A list passes its selected row down only when the list itself is focused; that row is
        // starred rather than the list.
        View sel = v instanceof AbsListView ? ((AbsListView) v).getSelectedView() : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), v.isFocused() ? sel : null, out);
        }
        // The star goes on the view's first printed text, so a focused list row "Brightness"
        // prints *"Brightness"; a view with no text prints its class name with a star.
        if (v == selected || (v.isFocused() && sel == null)) {
            if (out.size() > before) {
                out.set(before, "*" + out.get(before));
            } else {
                out.add("*" + v.getClass().getSimpleName());
            }
        }
    }

    private static String describe(Intent it) {
        // Action, short component, data and then {name=value} extras, for example
        // "aly.rock.msg.sleep.time {SLEEP_TIME=900000}".
        StringBuilder sb = new StringBuilder(it.getAction() != null ? it.getAction() : "");
        if (it.getComponent() != null) {
            sb.append(sb.length() > 0 ? " " : "").append(it.getComponent().flattenToShortString());
        }
        if (it.getData() != null) {
            sb.append(" ").append(it.getData());
        }
        Bundle b = it.getExtras();
        if (b != null && !b.isEmpty()) {
            List<String> kv = new ArrayList<String>();
            for (String k : b.keySet()) {
                kv.add(k + "=" + b.get(k));
            }
            sb.append(" {").append(String.join(", ", kv)).append("}");
        }
        return sb.toString();
    }

    private List<String> logLines() throws Exception {
        // Reads the whole file each time; a missing file counts as no lines.
        return mLog.exists() ? Files.readAllLines(mLog.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
    }

    /** Waits for other threads' work until holds: a look each 50 ms, up to 10 s, the main looper run between. */
    static boolean waitUntil(Callable<Boolean> holds) throws Exception {
        // At most 200 looks 50 ms apart make 10 s; the result of a final check is returned.
        for (int i = 0; i < 200 && !holds.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        return holds.call();
    }
}
