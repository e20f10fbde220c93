package com.selnelor.quicksetting;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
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
import com.selnelor.quicksetting.util.Myprovider;
import com.selnelor.quicksetting.util.XBHContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: does the host's part for the app (Android's, here Robolectric's) and runs the steps
 * of the system property "steps", e.g.
 * mvn -q test -Dtest=Start -Dsteps="boot key:2006 press:DOWN press:OK press:RIGHT press:BACK wait:10000"
 * After each step it prints the windows on screen and what the app did, and writes a PNG of each
 * window to target/start. README.md lists the step kinds.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class Start {
    private static final String TAG = "Start";
    private static final String DEFAULT_STEPS =
            "boot key:2006 press:DOWN press:OK press:RIGHT press:BACK wait:10000";
    private static final int SCREEN_W = 1920;
    private static final int SCREEN_H = 1080;
    /** Time that passes after each step (a person presses about one key a second). */
    private static final long SETTLE_MS = 1000;
    private static final List<String> STRING_EXTRAS = Arrays.asList("barcode", "key_name");

    private Application mApp;
    private ServiceController<UIService> mService;
    private int mStartId;
    private int mStepNo;
    private final StringBuilder mNotes = new StringBuilder();
    private final Bundle mPending = new Bundle();
    private final List<ScanResult> mScans = new ArrayList<ScanResult>();
    private int mBroadcasts, mToasts, mDialogs, mLogLines, mErrors;
    private final File mOut = new File("target/start");
    private final File mLog = new File(System.getenv("STUB_LOG") != null
            ? System.getenv("STUB_LOG") : "target/stub-commands.log");

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        if (steps.trim().isEmpty() || steps.startsWith("${")) {
            steps = DEFAULT_STEPS;
        }
        mApp = RuntimeEnvironment.getApplication();
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true) {
            @Override
            public PrintStream format(String format, Object... args) { // Robolectric's per-broadcast note
                return format.startsWith("Intent = %s; Matching wrappers") ? this : super.format(format, args);
            }
        });
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a panel driven by keys
        ShadowView.setUseRealViewAnimations(true); // view animations run in draws, as on Android
        ShadowView.setUseRealDrawTraversals(true);
        setTop("com.android.launcher/.Launcher");
        ensureProvider(XBHContentProvider.class, "com.ltvlauncher.util.XBHContentProvider");
        ensureProvider(Myprovider.class, "com.selnelor.quicksetting.util.Myprovider");
        mOut.mkdirs();
        File[] old = mOut.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        mLogLines = logLines().size();
        mBroadcasts = shadowOf(mApp).getBroadcastIntents().size();
        System.out.println("start: application " + mApp.getClass().getName());
        String[] list = steps.trim().split("\\s+");
        for (int i = 0; i < list.length; i++) {
            String next = i + 1 < list.length ? list[i + 1] : "";
            try {
                step(list[i], next);
                startServices();
                settle(SETTLE_MS);
                startServices();
            } catch (Throwable t) {
                mErrors++;
                out("  ERROR " + t);
                StackTraceElement[] st = t.getStackTrace();
                for (int j = 0; j < st.length && j < 12; j++) {
                    out("      at " + st[j]);
                }
            }
            report(list[i]);
        }
        if (mErrors > 0) {
            throw new AssertionError(mErrors + " step(s) failed, see above");
        }
    }

    private void step(String s, String next) throws Exception {
        int c = s.indexOf(':');
        String kind = c < 0 ? s : s.substring(0, c);
        String arg = c < 0 ? "" : s.substring(c + 1);
        if (kind.equals("boot")) {
            hostBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        } else if (kind.equals("top")) {
            setTop(arg);
        } else if (kind.equals("key")) {
            Intent it = new Intent(mApp, UIService.class);
            it.putExtra("keyevent_keycode", Integer.parseInt(arg));
            it.putExtra("keyevent_action", KeyEvent.ACTION_DOWN);
            it.putExtra("repeat_count", 0);
            it.putExtras(mPending);
            mPending.clear();
            deliver(it);
        } else if (kind.equals("extra")) {
            String[] nv = arg.split("=", 2);
            put(mPending, nv[0], nv.length > 1 ? nv[1] : "", STRING_EXTRAS.contains(nv[0]));
            if (!next.startsWith("extra:") && !next.startsWith("key:")) {
                Intent it = new Intent(mApp, UIService.class);
                it.putExtras(mPending);
                mPending.clear();
                deliver(it);
            }
        } else if (kind.equals("press")) {
            press(keyCode(arg));
        } else if (kind.equals("touch")) {
            String[] xy = arg.split(",");
            touch(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
        } else if (kind.equals("wait")) {
            settle(Long.parseLong(arg));
        } else if (kind.equals("prop")) {
            String[] nv = arg.split("=", 2);
            ShadowSystemProperties.override(nv[0], nv.length > 1 ? nv[1] : "");
        } else if (kind.equals("device")) {
            String[] nv = arg.split("=", 2);
            HitvManager.DEVICE.put(nv[0], Integer.valueOf(nv[1]));
        } else if (kind.equals("send")) {
            String[] p = arg.split(",");
            Intent it = new Intent(p[0]);
            Bundle b = new Bundle();
            for (int i = 1; i < p.length; i++) {
                String[] nv = p[i].split("=", 2);
                put(b, nv[0], nv.length > 1 ? nv[1] : "", false);
            }
            it.putExtras(b);
            hostBroadcast(it);
        } else if (kind.equals("query")) {
            Cursor cur = mApp.getContentResolver().query(Uri.parse(arg), null, null, null, null);
            if (cur == null) {
                out("  query: no cursor");
                return;
            }
            out("  query: " + cur.getCount() + " row(s)");
            while (cur.moveToNext()) {
                StringBuilder sb = new StringBuilder("    row:");
                for (int i = 0; i < cur.getColumnCount(); i++) {
                    sb.append(' ').append(cur.getColumnName(i)).append('=')
                            .append(cur.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : cur.getString(i));
                }
                out(sb.toString());
            }
            cur.close();
        } else if (kind.equals("insert")) {
            String[] p = arg.split(",");
            ContentValues cv = new ContentValues();
            for (int i = 1; i < p.length; i++) {
                String[] nv = p[i].split("=", 2);
                cv.put(nv[0], nv.length > 1 ? nv[1] : "");
            }
            out("  inserted: " + mApp.getContentResolver().insert(Uri.parse(p[0]), cv));
        } else if (kind.equals("wifi")) {
            String[] p = arg.split(",");
            ScanResult r = new ScanResult();
            r.SSID = p[0];
            r.BSSID = String.format("02:00:00:00:00:%02x", mScans.size() + 1);
            r.capabilities = p.length > 1 ? p[1] : "[ESS]";
            r.level = p.length > 2 ? Integer.parseInt(p[2]) : -50;
            r.frequency = 2412;
            mScans.add(r);
            WifiManager wm = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
            shadowOf(wm).setScanResults(new ArrayList<ScanResult>(mScans));
            hostBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        } else {
            throw new IllegalArgumentException("unknown step " + s);
        }
    }

    /** Extras: true/false -> boolean, an integer -> int, else string; NAME:s= / :i= / :b= force it. */
    private static void put(Bundle b, String name, String value, boolean asString) {
        String type = "";
        if (name.endsWith(":s") || name.endsWith(":i") || name.endsWith(":b")) {
            type = name.substring(name.length() - 1);
            name = name.substring(0, name.length() - 2);
        }
        if (type.isEmpty() && !asString) {
            type = value.equals("true") || value.equals("false") ? "b" : value.matches("-?\\d{1,9}") ? "i" : "s";
        }
        if (type.equals("i")) {
            b.putInt(name, Integer.parseInt(value));
        } else if (type.equals("b")) {
            b.putBoolean(name, Boolean.parseBoolean(value));
        } else {
            b.putString(name, value);
        }
    }

    /** The panel always has an activity on top; the launcher stays below any other one. */
    private void setTop(String flat) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        tasks.add(task(flat, 2));
        if (!flat.equals("com.android.launcher/.Launcher")) {
            tasks.add(task("com.android.launcher/.Launcher", 1));
        }
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private static ActivityManager.RunningTaskInfo task(String flat, int id) {
        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
        t.topActivity = ComponentName.unflattenFromString(flat);
        t.baseActivity = t.topActivity;
        t.numActivities = 1;
        t.id = id;
        t.taskId = id;
        return t;
    }

    private void ensureProvider(Class<? extends android.content.ContentProvider> cls, String authority) {
        ContentProviderClient client = mApp.getContentResolver().acquireContentProviderClient(authority);
        if (client != null) {
            client.close();
        } else {
            Robolectric.setupContentProvider(cls, authority);
        }
    }

    private void hostBroadcast(Intent it) {
        mApp.sendBroadcast(it);
        mBroadcasts = shadowOf(mApp).getBroadcastIntents().size(); // print only the app's own
    }

    /** Services the app asked to start: the app's UIService is started (created first if needed). */
    private void startServices() {
        Intent it;
        for (int n = 0; n < 20 && (it = shadowOf(mApp).getNextStartedService()) != null; n++) {
            out("  service: " + describe(it));
            if (it.getComponent() != null && it.getComponent().getClassName().equals(UIService.class.getName())) {
                deliver(it);
                idle();
            }
        }
    }

    private void out(String line) {
        mNotes.append(line).append('\n');
    }

    /** Starts UIService with the intent like the system does: creates it first if needed. */
    private void deliver(Intent it) {
        if (mService == null) {
            mService = Robolectric.buildService(UIService.class, it).create();
        }
        mService.get().onStartCommand(it, 0, ++mStartId);
    }

    private static int keyCode(String k) {
        if (k.equals("UP")) return KeyEvent.KEYCODE_DPAD_UP;
        if (k.equals("DOWN")) return KeyEvent.KEYCODE_DPAD_DOWN;
        if (k.equals("LEFT")) return KeyEvent.KEYCODE_DPAD_LEFT;
        if (k.equals("RIGHT")) return KeyEvent.KEYCODE_DPAD_RIGHT;
        if (k.equals("OK")) return KeyEvent.KEYCODE_DPAD_CENTER;
        if (k.equals("BACK")) return KeyEvent.KEYCODE_BACK;
        if (k.equals("MENU")) return KeyEvent.KEYCODE_MENU;
        return Integer.parseInt(k);
    }

    /** The attached windows, bottom first. */
    private static List<View> windows() {
        List<View> out = new ArrayList<View>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isAttachedToWindow()) {
                out.add(v);
            }
        }
        return out;
    }

    private static View topWindow() {
        List<View> w = windows();
        return w.isEmpty() ? null : w.get(w.size() - 1);
    }

    /** A key press as the window on top gets it: down then up; unused arrows move focus. */
    private void press(int code) {
        View root = topWindow();
        if (root == null) {
            out("  (no window for the key)");
            return;
        }
        if (root.findFocus() == null) {
            root.restoreDefaultFocus();
        }
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0);
        if (!root.dispatchKeyEvent(down)) {
            int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                    : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                    : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = root.findFocus();
            if (dir != 0 && focused != null) {
                View v = focused.focusSearch(dir);
                if (v != null && v != focused) {
                    v.requestFocus(dir);
                }
            } else if (dir != 0) {
                root.restoreDefaultFocus();
            }
        }
        idle();
        if (root.isAttachedToWindow()) {
            root.dispatchKeyEvent(KeyEvent.changeTimeRepeat(
                    KeyEvent.changeAction(down, KeyEvent.ACTION_UP), SystemClock.uptimeMillis(), 0));
        }
    }

    /** A tap at window coordinates of the window on top. */
    private void touch(float x, float y) {
        View root = topWindow();
        if (root == null) {
            out("  (no window for the touch)");
            return;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
        idle();
        e = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void idle() {
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Lets ms pass on the main looper (frames, animations, delayed messages); background work may post. */
    private static void settle(long ms) throws InterruptedException {
        idle();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(ms));
        Thread.sleep(50);
        idle();
    }

    private static Bitmap render(View root) {
        WindowManager.LayoutParams lp = root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) root.getLayoutParams() : new WindowManager.LayoutParams();
        root.measure(spec(lp.width, SCREEN_W), spec(lp.height, SCREEN_H));
        int w = Math.max(1, root.getMeasuredWidth());
        int h = Math.max(1, root.getMeasuredHeight());
        root.layout(0, 0, w, h);
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.BLACK);
        root.draw(canvas);
        return bm;
    }

    private static int spec(int size, int screen) {
        if (size > 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(screen,
                size == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    /** Prints what is on screen and what the app did since the last step. */
    private void report(String step) throws Exception {
        mStepNo++;
        System.out.println(String.format("== %02d %s", mStepNo, step));
        System.out.print(mNotes);
        mNotes.setLength(0);
        for (View v : windows()) {
            List<String> texts = new ArrayList<String>();
            texts(v, null, texts);
            String title = v.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? String.valueOf(((WindowManager.LayoutParams) v.getLayoutParams()).getTitle()) : "";
            String cls = v.getClass().getSimpleName();
            Bitmap bm = render(v);
            System.out.println("  window " + cls + (title.isEmpty() ? "" : " (" + title + ")") + " "
                    + bm.getWidth() + "x" + bm.getHeight() + ": " + String.join(" ", texts));
            File png = new File(mOut, String.format("%02d-%s-%s.png", mStepNo,
                    step.replaceAll("[^A-Za-z0-9._=-]", "_"), cls));
            FileOutputStream fo = new FileOutputStream(png);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fo);
            fo.close();
            bm.recycle();
        }
        Intent it;
        while ((it = shadowOf(mApp).getNextStartedActivity()) != null) {
            System.out.println("  activity: " + describe(it));
        }
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        for (int i = mBroadcasts; i < sent.size(); i++) {
            System.out.println("  broadcast: " + describe(sent.get(i)));
        }
        mBroadcasts = sent.size();
        List<Toast> toasts = shadowOf(mApp).getShownToasts();
        for (int i = mToasts; i < toasts.size(); i++) {
            Toast t = toasts.get(i);
            String text = ReflectionHelpers.getField(shadowOf(t), "text");
            List<String> tt = new ArrayList<String>();
            if (t.getView() != null) {
                texts(t.getView(), null, tt);
            }
            System.out.println("  toast: " + (text != null ? "\"" + text + "\" " : "") + String.join(" ", tt));
        }
        mToasts = toasts.size();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = mDialogs; i < dialogs.size(); i++) {
            Dialog d = dialogs.get(i);
            CharSequence t = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() : null;
            System.out.println("  dialog: " + d.getClass().getSimpleName() + (t != null ? " \"" + t + "\"" : ""));
        }
        mDialogs = dialogs.size();
        synchronized (HitvManager.CALLS) {
            if (!HitvManager.CALLS.isEmpty()) {
                System.out.println("  tv: " + String.join(", ", HitvManager.CALLS));
                HitvManager.CALLS.clear();
            }
        }
        List<String> lines = logLines();
        for (int i = mLogLines; i < lines.size(); i++) {
            System.out.println("  command: " + lines.get(i));
        }
        mLogLines = lines.size();
    }

    /** Visible texts in tree order; the focused view (a list's selected row) gets a '*'. */
    private static void texts(View v, View selected, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int before = out.size();
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add("\"" + t.toString().replace('\n', ' ') + "\"");
            }
        } else if (v instanceof ProgressBar) {
            ProgressBar p = (ProgressBar) v;
            out.add("[" + p.getProgress() + "/" + p.getMax() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            View sel = v instanceof AbsListView && v.isFocused() ? ((AbsListView) v).getSelectedView() : null;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sel, out);
            }
        }
        boolean mark = v == selected || (v.isFocused()
                && !(v instanceof AbsListView && ((AbsListView) v).getSelectedView() != null));
        if (mark) {
            if (out.size() > before) {
                out.set(before, "*" + out.get(before));
            } else {
                out.add("*" + v.getClass().getSimpleName());
            }
        }
    }

    private static String describe(Intent it) {
        StringBuilder sb = new StringBuilder();
        if (it.getAction() != null) {
            sb.append(it.getAction());
        }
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
        return mLog.exists() ? Files.readAllLines(mLog.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
    }
}
