/*
 * Runs as a foreground service that gets each remote or panel key as an Intent in onStartCommand
 * and turns the keycode into an action. Actions include overlay views added to the WindowManager,
 * source switches, broadcasts, hardware calls through the TV manager, and shell commands. Overlays
 * implement ViewAddableInterface and are kept in mViewList, so createView, removeView and
 * removeAllViews track which are attached and report it with the standby show/hide broadcast.
 * Three main-thread handlers drive timed UI: the power-off countdown, the sleep timer and the
 * screenshot and export tips. Every receiver that onCreate registers is unregistered in onDestroy.
 */
package com.selnelor.quicksetting;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.storage.ExtraInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.android.hisysmanager.HiSysManager;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.impl.CusExImpl;
import com.selnelor.android.tvapi.impl.FactoryImpl;
import com.selnelor.android.tvapi.impl.SourceManagerImpl;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.network.EnNetworkType;
import com.selnelor.quicksetting.factory.ForFactory;
import com.selnelor.quicksetting.factory.LogicFactory;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;
import com.selnelor.quicksetting.interfaces.SourceManagerInterface;
import com.selnelor.quicksetting.interfaces.SystemSettingInterface;
import com.selnelor.quicksetting.interfaces.ViewAddableInterface;
import com.selnelor.quicksetting.quickview.CustomSettingView;
import com.selnelor.quicksetting.quickview.JaldezaFATTResultView;
import com.selnelor.quicksetting.quickview.JaldezaSourceView;
import com.selnelor.quicksetting.quickview.RoundProgressView;
import com.selnelor.quicksetting.quickview.SettingMenuView;
import com.selnelor.quicksetting.quickview.SleepModeView;
import com.selnelor.quicksetting.quickview.TipsTextView;
import com.selnelor.quicksetting.quickview.WifiSetting;
import com.selnelor.quicksetting.serial.HisiCmd;
import com.selnelor.quicksetting.util.Constant;
import com.selnelor.quicksetting.util.ContentProviderImpl;
import com.selnelor.quicksetting.util.DtvPreChannel;
import com.selnelor.quicksetting.util.NetworkControllerGZ;
import com.selnelor.quicksetting.util.ToastUtil;
import com.selnelor.quicksetting.util.Util;
import com.selnelor.quicksetting.xmlconfig.Source;
import com.selnelor.quicksetting.xmlconfig.UiConfigXmlParse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onBind returns null, so the service is only started, never bound. Every request arrives as an
 * Intent to onStartCommand, and each Intent carries one key event in its extras.
 */
public class UIService extends Service {
    private static final String TAG = "UIService";
    /**
     * Plugin string passed to DTV.getInstance whenever the channel manager imports a DTMB
     * database, both for the factory preset and for the board reset.
     */
    private static final String DTV_PLUGIN_NAME =
            "dtv-live://plugin.libhidtv_multiroom_plugin.libhidtv_plugin.libhipvr_plugin";

    /**
     * Builds the logic objects handed to the network-state, source and sleep views. It is created
     * in onCreate with this service as its argument.
     */
    private LogicFactory mLogicFactory = null;

    private WindowManager mWindowManager;
    /**
     * Static, so one serial command object outlives a single service instance. initHisiCmd creates
     * it and opens the port only once, but registers touch-panel processing on every GZ onCreate.
     */
    private static HisiCmd mHisiCmd;
    /**
     * All overlays the service may attach. removeAllViews walks this list, so a view that was
     * never added here is never closed by it. Views are added lazily and are only taken out
     * through removeList.
     */
    private List<ViewAddableInterface> mViewList = null;
    private RelativeLayout mWholeSettingLay;
    private LinearLayout mMenuContainerLay;
    private SettingMenuView mSettingMenuView;
    private CustomSettingView mSettingViewDialog;
    private WifiSetting wifiListView;
    private Context mContext;
    private View mView;
    /**
     * Focus index the setting menu gets each time it opens; nothing in this class assigns it after
     * this line.
     */
    private int mFirstIndex = 0;
    /**
     * Drives the power-off confirmation countdown. A COUNTDOWN message shows timerCount, lowers it
     * and posts itself again one second later; when the count passes zero, the dialog closes and
     * power-off starts. Example: timerCount starts at 10, so the text runs from (10s) to (0s) over
     * eleven ticks, and the tick that showed (0s) sets it to -1 and acts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHUTDOWN_VIEW_COUNTDOWN:
                if (shutdownAlertDlg != null) {
                    Log.i(TAG, "timerCount=" + timerCount);
                    // 255 is the idle value that Cancel and the dismiss listener set. A tick that
                    // arrives after the countdown was stopped only closes the dialog one second
                    // later.
                    if (timerCount >= 255) {
                        /* The countdown has been cancelled */
                        handler.sendEmptyMessageDelayed(SHUTDOWN_VIEW_CLOSE, 1000);
                        return;
                    }
                    secondText.setText("(" + timerCount + "s)");
                    timerCount--;
                    // Reached on the tick after (0s) was shown. Dismissing first also runs the
                    // dismiss listener, which puts timerCount back to 255 and drops pending ticks.
                    if (timerCount == -1) {
                        shutdownAlertDlg.dismiss();
                        shutdownAlertDlg = null;
                        // A power-off caused by the sleep timeout skips the OPS confirmation and
                        // goes straight to powerHandler. The flag is cleared so the next normal
                        // power press asks again.
                        if ("true".equals(SystemProperties.get("persist.sys.sleep.poweroff"))) {
                            Log.i(TAG, "power off for sleep time out >>>>>>>");
                            powerHandler.sendEmptyMessage(0);
                            SystemProperties.set("persist.sys.sleep.poweroff", "false");
                        } else {
                            // One-shot property that also skips the confirmation. It is reset
                            // right after use, so it affects a single power-off only.
                            if (SystemProperties.getBoolean("sys.ShutdownOps.notConfirm", false)) {
                                Log.i(TAG, "shutdown OPS no need confirm >>>>>>>");
                                powerHandler.sendEmptyMessage(0);
                                SystemProperties.set("sys.ShutdownOps.notConfirm", "false");
                            } else {
                                Log.i(TAG, "[onStartCommand]: showDlgProcessOPSPoweroff");
                                // Otherwise shuts the OPS down with the notice dialog. This path
                                // calls processPowerOPS directly, without the source switch and
                                // three-second delay that powerHandler adds.
                                processPowerOPS();
                            }
                        }
                    } else {
                        // Each tick schedules the next one, so the chain stops only when
                        // timerCount reaches -1 or the dismiss listener removes the pending
                        // message.
                        handler.sendEmptyMessageDelayed(SHUTDOWN_VIEW_COUNTDOWN, 1000);
                    }
                }
                break;
            // Posted from the cancelled branch above. It dismisses only if the dialog is still
            // showing, so a second close is harmless.
            case SHUTDOWN_VIEW_CLOSE:
                if (shutdownAlertDlg != null && shutdownAlertDlg.isShowing()) {
                    shutdownAlertDlg.dismiss();
                    shutdownAlertDlg = null;
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Seconds left in the power dialog countdown, where 255 means no countdown is running. It is
     * volatile because the key handler, the dismiss listener and the countdown handler all read
     * and write it.
     */
    private static volatile int timerCount = 255;
    /**
     * Seconds label of the current power dialog. It is replaced each time the dialog is built, and
     * only the countdown handler writes to it.
     */
    private static TextView secondText;
    private static AlertDialog.Builder shutdownBuilder = null;
    /**
     * The current power dialog, or null when none is shown; the countdown handler checks it before
     * every tick.
     */
    private static AlertDialog shutdownAlertDlg = null;
    /**
     * Message codes of the countdown handler: CLOSE dismisses the dialog, COUNTDOWN runs one tick.
     */
    private static final int SHUTDOWN_VIEW_CLOSE = 0;
    private static final int SHUTDOWN_VIEW_COUNTDOWN = 1;
    public static final int MSG_DSP_DIALOG = 888;
    /**
     * Message codes of showDialogHandler. They are public because the handler is handed to the
     * tips text view and the minutes-tips layout.
     */
    public static final int MSG_SHOW_DIALOG = 999;
    public static final int TIME_TICK = 321;
    public static final int TIME_UP = 567;
    public static final int SHOW_MINUTES_TIPS = 5;
    public static final int ON_CONFIRM = 6;
    public static final int ON_CANCEL = 7;
    /**
     * Broadcast action whose boolean "show" extra is true while an overlay is up and false after
     * one is removed. disableStandbyCounting and resetStandbyCounting send it.
     */
    private static final String VIEWSHOW = "xbh.QuickSetting.ViewShow";
    /**
     * Action of the screen-lock broadcast; its receiver closes both source views.
     */
    private static final String SCREEN_LOCK = "startlock";
    /**
     * Class name compared with the top activity by the key-forwarding cases; when it is on top,
     * keys are not forwarded.
     */
    private static final String LauncherActivity = "com.ltvlauncher.MainActivity";
    /**
     * Id passed to startForeground in onCreate.
     */
    private static final int ONGOING_NOTIFICATION = 9;
    /**
     * Duration handed to showTextToast for the no-screenshot and no-storage notices.
     */
    private static final int TOAST_SHOW_TIME = 2000;

    private AlertDialog opsOffSelDialog;
    private AlertDialog opsOffNoticDialog;
    /**
     * True from the moment powerHandler starts a power-off until the OPS notice is dismissed or
     * the wait gives up. While it is set, power presses through showDlgProcessOPSPoweroff and the
     * panel-lock key are ignored.
     */
    private boolean isProcPowerOPS = false;
    /**
     * Number of 200 ms polls made by the OPS wait thread in processPowerOPS. The notice's dismiss
     * listener sets it to 400, past the limit, to end the wait.
     */
    private static int countDown = 0;
    /**
     * Value of the OPS boot setting that makes initOPSOn power the OPS on at first start.
     */
    private static final int OPS_AUTOSTART_ON = 1;
    /**
     * Action of the go-home broadcast; its receiver closes every overlay, but only in the mode
     * that property enables.
     */
    private static final String Action_GoHome = "jaldeza.notification.gohome";
    private BroadcastReceiver UIServiceReceiver;

    /**
     * Activity actions used by setCurSourceAction: sources 1 and 2 use INTENT_DTV, every other
     * source uses INTENT_ATV.
     */
    public static final String INTENT_ATV = "android.intent.hisiaction.HisiATV";
    public static final String INTENT_DTV = "android.intent.hisiaction.HisiDTV";

    private TipsTextView textView;
    private Button mCancelBtn;
    /**
     * Working state of nextSource: the current source id, the id array built from the config list,
     * the chosen id, the parsed list and the position in it.
     */
    private int mCurrentSourceIdx;
    private int[] mAvailPathRes;
    private int mNextPath;
    private ArrayList<Source> mAvailableSourceList;
    private int mIndex;
    /**
     * Shared layout params that createView, createDialogView and the last-minute sleep window each
     * overwrite just before use. They are never relied on between calls.
     */
    private WindowManager.LayoutParams mParams;
    /**
     * Source list opened by the source key. It is rebuilt after the screen-lock and locale
     * receivers set it to null.
     */
    private JaldezaSourceView mJaldezaSourceView;
    /**
     * Second source list, opened by the navigation-bar source key. It is built the same way but
     * with the navigation-bar view type.
     */
    private JaldezaSourceView mJaldezaSourceViewNavBar;
    private JaldezaFATTResultView mJaldezaFATTResultView;
    /**
     * Sleep-time picker, built the first time the sleep key is pressed and only refreshed
     * afterwards. startSchedule reads its current value.
     */
    private SleepModeView mSleepMode;
    private WindowManager sleepWindowManager;
    /**
     * Network-state overlay toggled by its key. It is set to null when closed, so the next press
     * builds a new one.
     */
    private CustomSettingView mNetStateView;
    private TouchReceiver mTouchReceiver;

    /**
     * Registers its own key actions in onCreate and unregisters them in onDestroy.
     */
    KeyEventReceiver mKeyEventReceiver = null;
    private BroadcastReceiver screenLockReceiver = null;
    /**
     * Holds the TimerTask that posts MSG_SHOW_DIALOG one minute before the sleep time ends. It is
     * cancelled and replaced rather than reused, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    private Timer timer;
    private BroadcastReceiver sleepTimeFromEverywhereReceiver;
    private BroadcastReceiver screenshotReceiver;

    /**
     * Screenshot timings in milliseconds: how long a finished or failed tip stays, how long saving
     * may last before it counts as failed, and the export-done toast duration.
     */
    private static final int SCREENSHOT_VIEW_SHOW_TIME = 3000;
    private static final int SCREENSHOT_TIME_OUT = 10000;
    private static final int SCREENSHOT_EXPORT_SHOW_TIME = 4000;
    private static final String SCREENSHOT_FILE_NAME_TEMPLATE = "Screenshot_%s.png";
    /**
     * Int extra of the screenshot broadcast. Its value is used directly as the message code of
     * shotCutHandler, and it is 0 when missing.
     */
    private static final String SCREENSHOT_STATUS_KEY = "status";
    private static final String SCREENSHOT_INTENT = "jaldeza.screenshot.tips";
    GlobalScreenshot mScreenshot;

    /**
     * Whole minutes left on the sleep timer. The sleep-time broadcast sets it, each TIME_TICK
     * lowers it by one, and it never goes below 0.
     */
    private int currentSleepTime;
    private BroadcastReceiver startToShowMinutesTipsReceiver;
    private WindowManager minutesTipsWindowManager;
    /**
     * Non-null only while the minutes-tips window is attached. SHOW_MINUTES_TIPS does nothing
     * while it is set.
     */
    SleepTimeTipsLayout minutesTipsLayout;
    /**
     * Set once a key has repeated 17 times. It is cleared by the next new press, and it keeps the
     * screenshot key from firing on the release that ends a long hold.
     */
    private boolean longPress = false;
    /**
     * Default display, used for real pixel metrics when sizing the screenshot tip and the custom
     * toast.
     */
    private Display mDisplay;
    private NetworkControllerGZ mNetworkController;
    /**
     * Package launched by the whiteboard key. The key handler may overwrite it from system
     * properties, and the new value then stays for later presses.
     */
    private String WhiteboardPkgName = "com.donview.board";
    /**
     * Uptime of the last navigation-bar broadcast. 0 means none has been sent yet, so the first
     * press is never ignored.
     */
    private long navBarBroadcastLastTime = 0L;

    /**
     * Main-thread handler for the sleep timer. MSG_SHOW_DIALOG shows the last-minute window,
     * SHOW_MINUTES_TIPS shows the remaining-minutes prompt, TIME_TICK counts minutes down, and
     * TIME_UP powers off.
     */
    private Handler showDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "xxxxxxxxxxxxxxx showDialogHandler handleMessage " + msg.what);
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    Log.i(TAG, "xxxxxxxxxxxxx The last minutes");
                    // TYPE_SYSTEM_ALERT lets the last-minute window appear above other apps from a
                    // service. Its size comes from dimension resources and it is placed at the
                    // origin.
                    mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.TRANSLUCENT);
                    mParams.width = (int) getResources().getDimension(R.dimen.sleep_tips_last_minute_width);
                    mParams.height = (int) getResources().getDimension(R.dimen.sleep_tips_last_minute_height);
                    mParams.x = 0;
                    mParams.y = 0;
                    if (sleepWindowManager == null) {
                        sleepWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    }
                    LayoutInflater inflater = LayoutInflater.from(UIService.this);
                    // A new view is inflated on every message. mView keeps only the latest one,
                    // which is the one Cancel and dismissShutDownDialog remove.
                    mView = inflater.inflate(R.layout.sleep_dialog, null);
                    // The tips text view gets this handler so it can post messages back here;
                    // Cancel later takes the handler away again.
                    textView = new TipsTextView(mContext);
                    textView.setHandler(showDialogHandler);
                    textView.setTextSize(24);
                    RelativeLayout tips_layout = (RelativeLayout) mView
                            .findViewById(R.id.tips_layout);
                    tips_layout.addView(textView);
                    mCancelBtn = (Button) mView.findViewById(R.id.cancle_btn);
                    mCancelBtn.setFocusable(true);
                    mCancelBtn.setClickable(true);
                    // Cancel turns off the hardware sleep timer, cancels the pending Timer and
                    // removes the window. The Timer is not replaced here; the sleep-time receiver
                    // and startSchedule each create a new one before scheduling.
                    mCancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Log.i(TAG, "xxxxxxxxxxxxx cancle_btn onKey");
                            resetStandbyCounting();
                            turnOffSleepMode();
                            timer.cancel();
                            textView.setHandler(null);
                            sleepWindowManager.removeView(mView);
                        }
                    });
                    // The standby counter is told an overlay is showing before the window is
                    // added, and the reset broadcast after Cancel balances it.
                    disableStandbyCounting();
                    if (sleepWindowManager != null) {
                        sleepWindowManager.addView(mView, mParams);
                    }
                    break;
                case SHOW_MINUTES_TIPS:
                    // Only one tips layout can exist at a time; a repeated request while it is up
                    // only logs.
                    if (minutesTipsLayout == null) {
                        Log.i(TAG, "xxxxxxxxxxxxxxx SHOW_MINUTES_TIPS ");
                        minutesTipsLayout = new SleepTimeTipsLayout(mContext);
                        minutesTipsLayout.setShowDialogHandler(showDialogHandler);
                        // The layout is seeded with the minutes left, so its first refresh shows
                        // the right number.
                        minutesTipsLayout.setCurrentMinutes(currentSleepTime);
                        // ask the tips layout to refresh its UI
                        minutesTipsLayout.getHandler().sendEmptyMessage(SleepTimeTipsLayout.REFRESH_UI);
                        if (minutesTipsWindowManager == null) {
                            minutesTipsWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                        }
                        // getWindowParams sets no-touch flags that are replaced on the next line;
                        // the window is sized to its content at the origin.
                        WindowManager.LayoutParams minutesTipsLayoutParams = getWindowParams(
                                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0);
                        // These flags leave out FLAG_NOT_TOUCHABLE, which the helper sets, so the
                        // prompt's buttons can be pressed.
                        minutesTipsLayoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        minutesTipsWindowManager.addView(minutesTipsLayout, minutesTipsLayoutParams);
                        Button mCancel = (Button) minutesTipsLayout.findViewById(R.id.menu_reset_cancle);
                        Button mConfirm = (Button) minutesTipsLayout.findViewById(R.id.menu_reset_ok);
                        disableStandbyCounting();
                        // Cancel only closes the prompt and resumes standby counting. The sleep
                        // timer and the pending last-minute Timer keep running.
                        mCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Log.i(TAG, "xxxxxxxxxxxxxxx ON_CANCEL");
                                if (minutesTipsLayout != null) {
                                    minutesTipsWindowManager.removeView(minutesTipsLayout);
                                    minutesTipsLayout = null;
                                }
                                resetStandbyCounting();
                            }
                        });
                        // Confirm turns the sleep timer off, cancels the last-minute Timer, closes
                        // the prompt and broadcasts so a settings screen can refresh its sleep
                        // value.
                        mConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Log.i(TAG, "xxxxxxxxxxxxxxx ON_COMFIRM");

                                turnOffSleepMode();
                                if (timer != null) {
                                    timer.cancel();
                                }
                                if (minutesTipsLayout != null) {
                                    minutesTipsWindowManager.removeView(minutesTipsLayout);
                                    minutesTipsLayout = null;
                                }
                                Intent confirmIntent = new Intent("intent.to.refresh.advance.setting.ui");
                                Log.i(TAG, "xxxxxxxxxxxxxxx sendBroadcast intent.to.refresh.advance.setting.ui");
                                mContext.sendBroadcast(confirmIntent);
                                resetStandbyCounting();
                            }
                        });
                    } else {
                        Log.i(TAG, "xxxxxxxxxxxxxxx SHOW_MINUTES_TIPS不为空 ");
                    }
                    break;
                case TIME_TICK:
                    // Counts one minute down and passes the new value to the open tips layout. At
                    // 0 the value stays there. Example: a 30-minute sleep time reads 29 after the
                    // first tick.
                    if (currentSleepTime > 0) {
                        currentSleepTime--;
                        if (minutesTipsLayout != null) {
                            minutesTipsLayout.setCurrentMinutes(currentSleepTime);
                            Log.i(TAG, "xxxxxxxxxxxxxxx ------------------------- REFRELASH_UI ");
                            minutesTipsLayout.getHandler().sendEmptyMessage(SleepTimeTipsLayout.REFRESH_UI);
                        }
                    } else {
                        currentSleepTime = 0;
                    }
                    // The tick posts itself again every 60 s whether or not time is left, so the
                    // chain keeps running once started. The sleep-time receiver removes pending
                    // ticks before starting a new chain, so only one chain runs.
                    showDialogHandler.sendEmptyMessageDelayed(TIME_TICK, 60000);
                    Log.i(TAG, "xxxxxxxxxxxxxxx ------------------------- currentSleepTime = "
                            + currentSleepTime);
                    break;
                // Removes the last-minute window, marks the power-off as coming from the sleep
                // timeout and sends the TV power key. The power paths read that mark and clear it.
                case TIME_UP:
                    Log.i(TAG, "TIME_UP(567)");
                    dismissShutDownDialog();
                    SystemProperties.set("persist.sys.sleep.poweroff", "true");
                    shutDown();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces the single screenshot tip: any attached view is removed and a new one is inflated
     * with the given text, so at most one tip is attached. Does nothing while the window manager
     * or params are null; initScreenshotWindow sets them before any message case runs.
     */
    public void screenShotTipsWindowContentChange(WindowManager windowManager, WindowManager.LayoutParams params,
            int strRes) {
        if (windowManager != null && params != null) {
            if (currentWindowView != null) {
                windowManager.removeView(currentWindowView);
            }
            currentWindowView = LayoutInflater.from(mContext)
                    .inflate(R.layout.screen_shot_tips_layout, null);
            TextView tView = (TextView) currentWindowView.findViewById(R.id.screen_tip_content);
            // The tip is not focusable, so keys keep going to the app underneath.
            currentWindowView.setFocusable(false);
            currentWindowView.setFocusableInTouchMode(false);
            tView.setText(strRes);
            windowManager.addView(currentWindowView, params);
            Log.i(TAG, "xxxxxxxxxxxxx screenShotTipsWindowContentChange");
        }
    }

    /**
     * Clearing currentWindowView also lets initScreenshotWindow rebuild the tip params on the next
     * message.
     */
    public void screenShotTipsWindowClear(WindowManager windowManager) {
        if (currentWindowView != null) {
            windowManager.removeView(currentWindowView);
            currentWindowView = null;
        }
    }

    /**
     * Sends the TV power key without blocking the caller. sendKeyEvent starts another thread of
     * its own, so this outer thread ends almost at once.
     */
    private void shutDown() {
        new Thread() {
            @Override
            public void run() {
                Log.i(TAG, "[shutDown]: sendKey KEYCODE_POWER now...");
                sendKeyEvent(KeyEvent.KEYCODE_TV_POWER);
            }
        }.start();
    }

    /**
     * Instrumentation.sendKeyDownUpSync may not run on the main thread and blocks until the key is
     * delivered, so it runs on its own thread. Any failure is only logged.
     */
    private void sendKeyEvent(final int keyCode) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    Log.e("Exception when setOffTime", e.toString());
                }
            }
        }.start();
    }

    /**
     * Switches the UI out of touch mode, where focus is not drawn, before the source list opens.
     * Like the key sender, the Instrumentation call runs on a worker thread.
     */
    private void exitTouchMode() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.setInTouchMode(false);
                } catch (Exception e) {
                    Log.e("Exception when setOffTime", e.toString());
                }
            }
        }.start();
    }

    /**
     * Two-stage entry for the setting menu. The whole layout slides up with the menu list hidden,
     * and only when that animation ends does doEnterList fade the list in. It needs the two
     * layouts found in onCreate.
     */
    public void doEnterAnim() {
        Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.up_in);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mWholeSettingLay.setVisibility(View.VISIBLE);
                mMenuContainerLay.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doEnterList();
            }
        });
        mWholeSettingLay.startAnimation(enterAnimation);
    }

    /**
     * Makes the menu list visible when the fade starts. It is called after the slide-up of
     * doEnterAnim or of layoutEnterAnim.
     */
    public void doEnterList() {
        Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mMenuContainerLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        mMenuContainerLay.startAnimation(enterAnimation);
    }

    /**
     * Returns the new view's index, which removeList takes. An index stays valid only until an
     * earlier entry is removed, because later entries then shift down.
     */
    public int addList(ViewAddableInterface viewAddable) {
        mViewList.add(viewAddable);
        return mViewList.size() - 1;
    }

    /**
     * Removes by position, not by view, so the caller must pass the index addList returned,
     * unchanged by later removals.
     */
    public void removeList(int location) {
        mViewList.remove(location);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Returns the live list itself, so changes made by callers also affect what removeAllViews
     * closes.
     */
    public List<ViewAddableInterface> getViewAddable() {
        return mViewList;
    }

    /**
     * Setting the hardware sleep time to 0 turns the sleep timer off. Pending Timer tasks and the
     * minute tick are left for callers to stop.
     */
    public void turnOffSleepMode() {
        HitvManager.getInstance().getCusEx().cus_set_sleep_time(0);
    }

    /**
     * startForeground with an empty Notification keeps the service in the foreground. The order
     * matters: mViewList must exist before the setting menu is added to it, and the timer must
     * exist before the sleep receiver can cancel it.
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "xxxxxxxxxxxxxxxxx------onCreate----");
        Notification notification = new Notification();
        startForeground(ONGOING_NOTIFICATION, notification);
        mContext = this;
        timer = new Timer();
        mViewList = new ArrayList<ViewAddableInterface>();
        mLogicFactory = new LogicFactory(this);
        mSettingMenuView = new SettingMenuView(this);
        mWholeSettingLay = (RelativeLayout) mSettingMenuView.findViewById(R.id.whole_setting_lay);
        mMenuContainerLay = (LinearLayout) mSettingMenuView.findViewById(R.id.menu_containerlayout);
        mViewList.add(mSettingMenuView);

        // The key receiver is created once and registers its own actions; onDestroy unregisters
        // them.
        if (mKeyEventReceiver == null) {
            mKeyEventReceiver = new KeyEventReceiver(this);
            mKeyEventReceiver.registerAction();
        }

        // Receives the sleep time in milliseconds and restarts the whole schedule. A pending
        // last-minute message and Timer are dropped, a new task posts MSG_SHOW_DIALOG one minute
        // before the end, and the minute tick restarts. Example: 1800000 schedules the task after
        // 1740000 ms and sets currentSleepTime to 30; 60000 or less schedules no dialog.
        sleepTimeFromEverywhereReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int time = intent.getIntExtra("SLEEP_TIME", 0);
                // Zero or a negative value turns the hardware timer off, but the rest still runs.
                // With -1, integer division gives currentSleepTime 0, because Java division
                // truncates toward zero.
                if (time <= 0) {
                    turnOffSleepMode();
                }
                Log.i(TAG, "xxxxxxxxxxxxxxx SLEEP_TIME = " + time);
                showDialogHandler.removeMessages(MSG_SHOW_DIALOG);
                // A cancelled Timer cannot schedule again, so a new one is made before scheduling.
                timer.cancel();
                timer = new Timer();
                if (time - 1000 * 60 > 0) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            showDialogHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
                        }
                    }, time - 1000 * 60);
                }
                // Converts milliseconds to whole minutes, rounding down. Example: 90000 gives 1.
                currentSleepTime = time / (1000 * 60);
                showDialogHandler.removeMessages(TIME_TICK);
                showDialogHandler.sendEmptyMessageDelayed(TIME_TICK, 60000);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("aly.rock.msg.sleep.time");
        registerReceiver(sleepTimeFromEverywhereReceiver, intentFilter);

        /* start to show minutes tips */
        startToShowMinutesTipsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Asks the handler to show the remaining-minutes prompt. The sleep key sends this
                // broadcast when a sleep time is already set.
                showDialogHandler.sendEmptyMessage(SHOW_MINUTES_TIPS);
            }
        };
        IntentFilter startSleepTimeFilter = new IntentFilter();
        startSleepTimeFilter.addAction("jaldeza.show.minutes.tips");
        registerReceiver(startToShowMinutesTipsReceiver, startSleepTimeFilter);

        // The go-home broadcast closes every overlay, but only while the persistent mode property
        // is true. The receiver is registered once per service instance.
        if (UIServiceReceiver == null) {
            UIServiceReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (SystemProperties.getBoolean("persist.sys.jinpingmode", false)) {
                        if (intent.getAction().equals(Action_GoHome)) {
                            Log.d(TAG, "--->uiservice go home");
                            removeAllViews();
                        }
                    }
                }
            };
            IntentFilter uiServiceReceiverFilter = new IntentFilter(Action_GoHome);
            registerReceiver(UIServiceReceiver, uiServiceReceiverFilter);
        }

        if (screenLockReceiver == null) {
            // On the screen-lock broadcast both source views are detached and set to null, so the
            // next source key builds them again.
            screenLockReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mJaldezaSourceView != null) {
                        removeView(mJaldezaSourceView);
                        mJaldezaSourceView = null;
                    }
                    if (mJaldezaSourceViewNavBar != null) {
                        removeView(mJaldezaSourceViewNavBar);
                        mJaldezaSourceViewNavBar = null;
                    }
                }
            };
            IntentFilter closeDialogFilter = new IntentFilter(SCREEN_LOCK);
            registerReceiver(screenLockReceiver, closeDialogFilter);
        }

        /* screenshot progress: the status extra is the shotCutHandler message */
        screenshotReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives 0, which matches no case but still runs
                // initScreenshotWindow.
                shotCutHandler.sendEmptyMessage(intent.getIntExtra(SCREENSHOT_STATUS_KEY, 0));
            }
        };
        registerReceiver(screenshotReceiver, new IntentFilter(SCREENSHOT_INTENT));

        // The display is kept for getRealMetrics, which gives full screen size for the screenshot
        // tip and the toast.
        mDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Parses the UI config; nextSource later reads the source list from it.
        UiConfigXmlParse.uiConfigParse(mContext);
        // Extra setup only for the GZ customer build: network watcher, touch receiver, serial
        // commands, touch routing and OPS auto power-on. onDestroy releases the first three under
        // the same property test.
        if (SystemProperties.get("ro.product.customer.code", "null").equals("GZ")) {
            SystemProperties.set("persist.sys.xbhnote.lock", "false");
            initTimeNet();
            initTouchReceiver();
            initHisiCmd();
            Log.v(TAG, "delay 1S initTouch");
            // initTouch runs one second later on the main thread through a new Handler, after the
            // serial command object was set up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTouch();
                }
            }, 1000);
            initOPSOn();
        }
        // Registers the locale receiver on mContext, which is this service; onDestroy unregisters
        // it first.
        registerBroadcastReceiverLocaleChanged();
        super.onCreate();
    }

    /**
     * persist.sys.bootup holds "1" until the first onCreate after boot sets it to "0", so the OPS
     * auto power-on below runs once per boot, not on every service restart.
     */
    private String bootFlag = null;
    private String BOOTING = "1";
    private String BOOT_FINISHED = "0";

    /**
     * On the first start after boot, clears the boot flag. If the OPS boot setting equals
     * OPS_AUTOSTART_ON, it calls cus_set_switch_to_ops and presses the OPS power key when the OPS
     * is attached but off.
     */
    private void initOPSOn() {
        bootFlag = SystemProperties.get("persist.sys.bootup");
        if (bootFlag.equals(BOOTING)) {
            Log.d(TAG, "inOPSOn==>Clear frist boot flag");
            SystemProperties.set("persist.sys.bootup", BOOT_FINISHED);
            if (bootFlag.equals(BOOTING)) {
                int boot_onoff = CusExImpl.getInstance().cus_get_ops_boot_onoff();
                Log.v(TAG, "boot_onoff===" + boot_onoff);
                // Any boot setting other than OPS_AUTOSTART_ON leaves the OPS alone.
                if (boot_onoff == OPS_AUTOSTART_ON) {
                    HitvManager.getInstance().getCusEx().cus_set_switch_to_ops();
                    if (isOpsConnectedAndOff() == true) {
                        Log.v(TAG, "OPS connected and is off, power on now");
                        HitvManager.getInstance().getCusEx().cus_set_ops_ps_on();    //power key on
                    }
                }
            }
        }
    }

    /**
     * Unregisters everything onCreate registered. Each field is set to null, so a second pass
     * skips it.
     */
    @Override
    public void onDestroy() {
        unregisterBroadcastReceiverLocaleChanged();

        if (UIServiceReceiver != null) {
            unregisterReceiver(UIServiceReceiver);
            UIServiceReceiver = null;
        }
        if (mKeyEventReceiver != null) {
            mKeyEventReceiver.unRegisterAction();
            mKeyEventReceiver = null;
        }
        if (sleepTimeFromEverywhereReceiver != null) {
            unregisterReceiver(sleepTimeFromEverywhereReceiver);
            sleepTimeFromEverywhereReceiver = null;
        }
        if (startToShowMinutesTipsReceiver != null) {
            unregisterReceiver(startToShowMinutesTipsReceiver);
            startToShowMinutesTipsReceiver = null;
        }
        if (screenLockReceiver != null) {
            unregisterReceiver(screenLockReceiver);
            screenLockReceiver = null;
        }
        if (screenshotReceiver != null) {
            unregisterReceiver(screenshotReceiver);
            screenshotReceiver = null;
        }
        // Cancels the pending last-minute task so it cannot post to the handler after the service
        // is gone.
        timer.cancel();

        if (SystemProperties.get("ro.product.customer.code", "null").equals("GZ")) {
            if (mNetworkController != null) {
                mNetworkController.unregisterBroadcastReceiver(this);
                mNetworkController = null;
            }
            if (mTouchReceiver != null) {
                mTouchReceiver.unRegisterUserBroadcast();
                mTouchReceiver = null;
            }
            // The serial command object stays set because the field is static; a later onCreate
            // reuses it and only registers again.
            if (mHisiCmd != null) {
                mHisiCmd.unRegisterTpCmdProcess();
            }
        }

        super.onDestroy();
    }

    /**
     * Linear scan of all installed packages. A null name gives false.
     */
    private boolean isInstalled(Context context, String packageName) {
        boolean hasInstalled = false;
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo p : list) {
            if (packageName != null && packageName.equals(p.packageName)) {
                hasInstalled = true;
                break;
            }
        }
        return hasInstalled;
    }

    /**
     * Reused by every broadcast the key handler sends; only the most recent Intent is kept.
     */
    private Intent blInt = null;

    /**
     * Each start Intent carries one key event: action, repeat count and keycode extras. Null
     * Intents and the navigation-bar recent button return early, and the unlock screen blocks
     * every key except 1990. The factory-test extras are then checked. The keycode is acted on
     * only for the first event of a press (repeat 0); repeats of 17 or more only mark a long
     * press.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent, for example when the system restarts the service, carries no key, so
        // there is nothing to handle.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The recent button on the navigation bar only closes an open whiteboard (stored value 1)
        // and resets the stored value to 0; no key handling follows.
        if (intent.getStringExtra("key_name") != null) {
            if (intent.getStringExtra("key_name").equals("recent")) {
                Log.i(TAG, "press recent button in nav bar");
                if (Util.getWhiteBoardValue(mContext) == 1) {
                    Log.i(TAG, "white board opened(1), close the white board");
                    Intent it = new Intent("change.whiteboard.other");
                    mContext.sendBroadcast(it);
                    Util.setWhiteBoardValue(mContext, 0);
                }
                return super.onStartCommand(intent, flags, startId);
            }
        }
        // Missing extras give -1 for action and keycode and 0 for repeats. A missing keycode
        // matches no case but still counts as a first press.
        int keyEventAction = intent.getIntExtra("keyevent_action", -1);
        int repeatCount = intent.getIntExtra("repeat_count", 0);
        int keycode = intent.getIntExtra("keyevent_keycode", -1);
        Log.d(TAG, "-----------------------------" + getTopActivity() + "----------------------------");
        // while the unlock screen is on top only the screen on/off key is handled
        if (keycode != 1990) {
            // An empty task list makes getTopActivity return "", which matches neither unlock
            // screen, so the key goes through.
            if (getTopActivity().equals("com.xbh.unlock.MainActivity") || getTopActivity().equals("com.xbh.unlock.PasswordActivity")) {
                return super.onStartCommand(intent, 1, startId);
            }
        }

        Log.d(TAG, "MainService action = " + intent.getAction() + "  keycode = " + keycode);

        // to deal with preset channel
        dealPresetChannelInfo(intent);
        // The factory-test extras are checked on every Intent that gets this far, whatever the
        // keycode. Each acts only when its own extra is present.
        dealKeyPadTest(intent);
        dealMacScan(intent);

        // Only the first event of a press (repeat 0) runs the switch. Repeats between 1 and 16 do
        // nothing.
        if (repeatCount == 0) {
            // A new press (down event) clears the long-press mark, so only the release of a held
            // key that reached 17 repeats is treated as long.
            if (keyEventAction != KeyEvent.ACTION_UP) {
                longPress = false;
            }
            switch (keycode) {
                // Forwards the key only when the stored current source is 14 and ATVMainActivity
                // is on top. Without single-USB touch, the word Up is written to the kernel
                // message proc file and read back. With it, the ops_key_up broadcast goes out only
                // if the uartToUpMenu property is true; otherwise nothing happens. The same
                // pattern repeats for the keys below.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                // The property is read again in the else-if, so a value that is
                                // neither "true" nor "false" forwards nothing.
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    // The command word is echoed into /proc/zmsg_proc and the file
                                    // is then read with cat; both go through the factory
                                    // interface's shellExcute.
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo Up > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_up");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding as DPAD_UP, with the word Down or the ops_key_down broadcast.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo Down > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_down");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word Left or the ops_key_left broadcast.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo Left > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_left");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word Right or the ops_key_right broadcast.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo Right > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_right");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word Enter or the ops_key_enter broadcast.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo Enter > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_enter");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // With the pop-up dialog property on, the first press shows a ten-second
                // confirmation and a second press during the count powers off at once. With the
                // property off, a sleep-timeout press powers off directly and any other press
                // shows the OPS confirmation dialog.
                case KeyEvent.KEYCODE_POWER: {
                    if (SystemProperties.getBoolean("ro.sys.power.popdlg", false)) {
                        // A timerCount other than 255 means a countdown is running, so this press
                        // confirms the power-off.
                        if (timerCount != 255) {
                            powerHandler.sendEmptyMessage(0);
                            break;
                        }
                        // The dialog is built from a custom layout, and each press rebuilds the
                        // builder, the views and the static secondText.
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        View layout = inflater.inflate(R.layout.custom_dialog_layout, null);
                        shutdownBuilder = new AlertDialog.Builder(mContext, R.style.AppTheme);
                        shutdownBuilder.setView(layout, 0, 0, 0, 0);
                        ((ImageView) layout.findViewById(R.id.iv_content_icon))
                                .setImageResource(R.drawable.wraning);
                        ((TextView) layout.findViewById(R.id.dialog_message)).setText(R.string.shutdown_msg);
                        ((Button) layout.findViewById(R.id.positiveButton)).setText(R.string.shutdown_OK);
                        ((Button) layout.findViewById(R.id.negativeButton)).setText(R.string.shutdown_cancle);
                        // The seconds label is stored statically so the countdown handler can
                        // update it each tick.
                        secondText = (TextView) layout.findViewById(R.id.dialog_timer);
                        Button okBtn = (Button) layout.findViewById(R.id.positiveButton);
                        Button cancelBtn = (Button) layout.findViewById(R.id.negativeButton);
                        // OK makes the same three-way choice as the countdown reaching zero: sleep
                        // flag, no-confirm flag, or processPowerOPS. Dismissing first resets
                        // timerCount through the listener.
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shutdownAlertDlg.dismiss();
                                Log.i(TAG, "click OK");
                                if ("true".equals(SystemProperties.get("persist.sys.sleep.poweroff"))) {
                                    Log.i(TAG, "power off for sleep time out >>>>>>>");
                                    powerHandler.sendEmptyMessage(0);
                                    SystemProperties.set("persist.sys.sleep.poweroff", "false");
                                } else {
                                    if (SystemProperties.getBoolean("sys.ShutdownOps.notConfirm", false)) {
                                        Log.i(TAG, "shutdown OPS no need confirm >>>>>>>");
                                        powerHandler.sendEmptyMessage(0);
                                        SystemProperties.set("sys.ShutdownOps.notConfirm", "false");
                                    } else {
                                        Log.i(TAG, "[onStartCommand]: showDlgProcessOPSPoweroff");
                                        processPowerOPS();
                                    }
                                }
                            }
                        });
                        // Cancel closes the dialog and returns the counter to idle, so no tick
                        // acts afterwards.
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shutdownAlertDlg.dismiss();
                                shutdownAlertDlg = null;
                                Log.i(TAG, "click Cancel");
                                timerCount = 255;
                            }
                        });

                        shutdownAlertDlg = shutdownBuilder.create();
                        // Not cancelable, so the back key cannot close it; only the buttons or the
                        // countdown end it.
                        shutdownAlertDlg.setCancelable(false);
                        // Whatever closes the dialog, this puts the counter back to idle and drops
                        // the pending tick, so a later press starts a fresh dialog.
                        shutdownAlertDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                timerCount = 255;
                                if (handler != null) {
                                    handler.removeMessages(SHUTDOWN_VIEW_COUNTDOWN);
                                }
                            }
                        });

                        Window dialogWindow = shutdownAlertDlg.getWindow();
                        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // A service has no activity window, so the dialog needs a system window
                        // type to appear.
                        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        if (shutdownAlertDlg.isShowing() == false) {
                            shutdownAlertDlg.show();
                            shutdownAlertDlg.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            // Fixed pixel size, set after show() because the window attributes are
                            // applied to the shown window.
                            lp.width = 570;
                            lp.height = 320;
                            dialogWindow.setAttributes(lp);
                            // Ten-second count; the first tick comes one second after the dialog
                            // appears.
                            timerCount = 10;
                            handler.sendEmptyMessageDelayed(SHUTDOWN_VIEW_COUNTDOWN, 1000);
                        }
                        break;
                    }
                    Log.i(TAG, "[onStartCommand]: KeyEvent.KEYCODE_POWER");
                    // Without the pop-up property, a sleep-timeout power-off goes straight to
                    // powerHandler and clears its flag; any other press shows the OPS confirmation
                    // dialog.
                    if ("true".equals(SystemProperties.get("persist.sys.sleep.poweroff"))) {
                        Log.i(TAG, "power off for sleep time out >>>>>>>");
                        powerHandler.sendEmptyMessage(0);
                        SystemProperties.set("persist.sys.sleep.poweroff", "false");
                        break;
                    }
                    Log.i(TAG, "[onStartCommand]: showDlgProcessOPSPoweroff");
                    showDlgProcessOPSPoweroff();
                    break;
                }
                // Opens a preferred browser package. If launching it throws for any reason, the
                // stock browser package is tried instead, and both exceptions are printed.
                case KeyEvent.KEYCODE_SEARCH:
                    try {
                        String packname = "com.fanshi.tvbrowser";
                        Intent browserIntent = mContext.getPackageManager()
                                .getLaunchIntentForPackage(packname);
                        mContext.startActivity(browserIntent);
                    } catch (Exception e) {
                        try {
                            Log.e(TAG, "Cannot find com.fanshi.tvbrowser, then open com.android.browser.");
                            String packname = "com.android.browser";
                            Intent browserIntent = mContext.getPackageManager()
                                    .getLaunchIntentForPackage(packname);
                            mContext.startActivity(browserIntent);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    break;
                // Same forwarding, with the word PageUp or the ops_key_pageup broadcast.
                case KeyEvent.KEYCODE_PAGE_UP:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo PageUp > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_pageup");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word PageDown or the ops_key_pagedown broadcast.
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo PageDown > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_pagedown");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Forward-delete is turned into a plain DEL key through SystemSettingInterface,
                // whatever the source or top activity.
                case KeyEvent.KEYCODE_FORWARD_DEL:
                    SystemSettingInterface.sendKeyEvent(KeyEvent.KEYCODE_DEL);
                    break;
                // Same forwarding, with the word F1 or the ops_key_f1 broadcast. F2 to F12 below
                // follow with their own names.
                case KeyEvent.KEYCODE_F1:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo F1 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_f1");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word F2 or the ops_key_f2 broadcast.
                case KeyEvent.KEYCODE_F2:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo F2 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_f2");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word F3 or the ops_key_f3 broadcast.
                case KeyEvent.KEYCODE_F3:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo F3 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_f3");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word F4 or the ops_key_f4 broadcast.
                case KeyEvent.KEYCODE_F4:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo F4 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_f4");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word F5 or the ops_key_f5 broadcast.
                case KeyEvent.KEYCODE_F5:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo F5 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_f5");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word F6 or the ops_key_f6 broadcast.
                case KeyEvent.KEYCODE_F6:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo F6 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_f6");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word F7 or the ops_key_f7 broadcast.
                case KeyEvent.KEYCODE_F7:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo F7 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_f7");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word F8 or the ops_key_f8 broadcast.
                case KeyEvent.KEYCODE_F8:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo F8 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_f8");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word F9 or the ops_key_f9 broadcast.
                case KeyEvent.KEYCODE_F9:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo F9 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_f9");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word F10 or the ops_key_f10 broadcast.
                case KeyEvent.KEYCODE_F10:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo F10 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_f10");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word F11 or the ops_key_f11 broadcast.
                case KeyEvent.KEYCODE_F11:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo F11 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_f11");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word F12 or the ops_key_f12 broadcast.
                case KeyEvent.KEYCODE_F12:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo F12 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_f12");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 1920: { // auto backlight key
                    Log.i(TAG, "KEYCODE_FKEY_AUTOBACKLIGHT");
                    // Only broadcasts the request; the service does no backlight work itself.
                    Intent it = new Intent("com.xbh.autobacklight");
                    mContext.sendBroadcast(it);
                    break;
                }
                case 1924: { // whiteboard key
                    Log.v(TAG, "WhiteboardPkgName==" + WhiteboardPkgName);
                    // GZ builds use a different whiteboard package, and the whiteboard property
                    // overrides both. The chosen name stays in the field for later presses.
                    if (SystemProperties.get("ro.product.customer.code", "null").equals("GZ")) {
                        WhiteboardPkgName = "com.fitouch.fitboard";
                    }
                    if (SystemProperties.get("ro.product.whiteboard.xbh", "null").equals("true")) {
                        WhiteboardPkgName = "com.xbh.whiteboard";
                    }
                    // The launch Intent is fetched only after isInstalled confirms the package.
                    // When the package is missing, the toast text differs between GZ and other
                    // builds.
                    if (isInstalled(mContext, WhiteboardPkgName)) {
                        Intent LaunchIntent = mContext.getPackageManager()
                                .getLaunchIntentForPackage(WhiteboardPkgName);
                        mContext.startActivity(LaunchIntent);
                    } else {
                        if (SystemProperties.get("ro.product.customer.code", "null").equals("GZ")) {
                            Toast.makeText(
                                    mContext,
                                    mContext.getResources().getString(R.string.APK_open_failure),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    mContext,
                                    mContext.getResources().getString(R.string.APK_ont_founr),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                    break;
                case 1926: { // panel lock key
                    // Ignored while a power-off is running. Otherwise opens the unlock package,
                    // hides the navigation bar, and closes the whiteboard unless its stored value
                    // is 0.
                    if (!isProcPowerOPS) {
                        Log.i(TAG, "devuser,KEYCODE_PANEL_LOCK");
                        Intent LaunchIntent = mContext.getPackageManager()
                                .getLaunchIntentForPackage("com.xbh.unlock");
                        mContext.startActivity(LaunchIntent);
                        Intent hideNavi = new Intent("XBH_HIDE_NAVIGATION_BAR");
                        mContext.sendBroadcast(hideNavi);
                        if (Util.getWhiteBoardValue(mContext) != 0) {
                            Log.i(TAG, "KEYCODE_PANEL_LOCK, close the white board");
                            Intent it = new Intent("change.whiteboard.other");
                            mContext.sendBroadcast(it);
                            Util.setWhiteBoardValue(mContext, 0);
                        }
                    }
                    break;
                }
                case 1928: // network state key
                    // Built once with the logic from createLogic(5, 0) and added to mViewList.
                    // Each later press only toggles whether it is attached.
                    if (mNetStateView == null) {
                        mNetStateView = new CustomSettingView(mContext, mContext
                                .getResources().getString(R.string.net_state_setting_info),
                                mLogicFactory.createLogic(5, 0));
                        mViewList.add(mNetStateView);
                    }
                    // Opening closes every other overlay first. Closing sets the field to null, so
                    // the next press builds a new view while the old one stays in mViewList.
                    if (mNetStateView.isAddedToWmanager() == false) {
                        removeAllViews();
                        createView(mNetStateView);
                    } else {
                        removeView(mNetStateView);
                        mNetStateView = null;
                    }
                    break;
                case 1929: // wifi key
                    // Same toggle for the Wi-Fi list: built once, opened after closing others, or
                    // removed and set to null.
                    if (wifiListView == null) {
                        wifiListView = new WifiSetting(mContext);
                        mViewList.add(wifiListView);
                    }
                    if (wifiListView.isAddedToWmanager() == false) {
                        removeAllViews();
                        createView(wifiListView);
                    } else {
                        removeView(wifiListView);
                        wifiListView = null;
                    }
                    break;
                case 1930: // reset board key
                    // Wipes data and reboots the board; see resetBoardData.
                    resetBoardData();
                    break;
                case 1931:
                case 1935: // factory menu keys
                    startFactory();
                    break;
                case 1941: { // screenshot key
                    // Acts on the key release only, and not after a long hold, so holding the key
                    // does not take a shot.
                    if (keyEventAction == KeyEvent.ACTION_UP && !longPress) {
                        try {
                            Log.i(TAG, "pres KEYCODE_SCREENSHOT, take screen snap...");
                            ToastUtil.showToast(mContext, R.string.screen_snap,
                                    Toast.LENGTH_LONG);
                            String curTime = getCurFormatTime();
                            Log.i(TAG, "curTime=" + curTime);
                            // The shot is taken by the sample_snap program with arguments 1 and
                            // the time string; Runtime.exec splits on spaces, and the time format
                            // has none.
                            Runtime.getRuntime().exec("sample_snap 1 " + curTime);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                }
                case 1942: // mirror key
                    // The mirror key only logs the current source.
                    Log.d(TAG, "KEYCODE_MIRROR  -- > source" + SourceManagerInterface.getCurrentTvInputSource());
                    break;
                case 1943: { // mouse mode key
                    // Flips the stored mouseonoff preference between 1 and 0, switches the WebView
                    // cursor mode to match, and broadcasts the new show/hide flag.
                    if (Util.getIntFromPrefer(this, "mouseonoff") == 1) {
                        WebView.resetCursorMode();
                        Util.saveIntToPrefer(this, "mouseonoff", 0);
                        Intent mouseIntent = new Intent("KeyAndMouseSetting.ACTION_SHOW_HIDE_MOUSE");
                        mouseIntent.putExtra("SHOW_HIDE_FLAG", 0);
                        sendBroadcast(mouseIntent);
                        Log.d(TAG, "Close mouse mode");
                    } else {
                        WebView.setCursorMode();
                        Util.saveIntToPrefer(this, "mouseonoff", 1);
                        Intent mouseIntent = new Intent("KeyAndMouseSetting.ACTION_SHOW_HIDE_MOUSE");
                        mouseIntent.putExtra("SHOW_HIDE_FLAG", 1);
                        sendBroadcast(mouseIntent);
                        Log.d(TAG, "Open mouse mode");
                    }
                    break;
                }
                // panel selection keys
                case 1955:
                    // Each of the six panel keys passes one panel constant to
                    // ForFactory.changePanel.
                    ForFactory.changePanel(ForFactory.PANEL_51);
                    break;
                case 1956:
                    ForFactory.changePanel(ForFactory.PANEL_52);
                    break;
                case 1957:
                    ForFactory.changePanel(ForFactory.PANEL_53);
                    break;
                case 1958:
                    ForFactory.changePanel(ForFactory.PANEL_54);
                    break;
                case 1959:
                    ForFactory.changePanel(ForFactory.PANEL_55);
                    break;
                case 1960:
                    ForFactory.changePanel(ForFactory.PANEL_56);
                    break;
                case 1965: // switch to the next source
                    nextSource();
                    break;
                case 1966: // reset all, then switch source
                    // resetAll sleeps 2 s on this thread and then runs reboot, all before
                    // nextSource is reached.
                    resetAll();
                    nextSource();
                    break;
                case 1968: { // source key on the navigation bar
                    Log.d(TAG, "pressed KEYCODE_SOURCE_NAVIGATION");
                    try {
                        // Announces that a source selection is starting, then toggles the
                        // navigation-bar source view. An existing view reloads its selection
                        // before it is shown or hidden.
                        Intent mKeyDownIntent = new Intent("com.selnelor.tv.isselectsource");
                        sendBroadcast(mKeyDownIntent);
                        if (mJaldezaSourceViewNavBar == null) {
                            Log.d(TAG, "mJaldezaSourceViewNavBar  == null ");
                            mJaldezaSourceViewNavBar = new JaldezaSourceView(this, Constant.SOURCE_VIEW_NAVBAR,
                                    mLogicFactory.createLogicQuickly(Constant.JALDEZA_SOURCE_MODE));
                            mViewList.add(mJaldezaSourceViewNavBar);
                        } else {
                            mJaldezaSourceViewNavBar.initSourceListSelect();
                        }
                        if (mJaldezaSourceViewNavBar.isAddedToWmanager() == false) {
                            Log.d(TAG, " removeAllViews();");
                            removeAllViews();
                            createView(mJaldezaSourceViewNavBar);
                        } else {
                            Log.d(TAG, "removeView(mJaldezaSourceViewNavBar)");
                            removeView(mJaldezaSourceViewNavBar);
                            mJaldezaSourceViewNavBar = null;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "---------error error error error error--------");
                        Log.e(TAG, "---------------sourcelist crash----------------");
                        Log.e(TAG, e.toString());
                        Log.e(TAG, "---------error error error error error--------");
                    }
                    break;
                }
                case 1972: { // setting key
                    Log.i(TAG, "KeyEvent.KEYCODE_KEY_SETTING");
                    // Does nothing if the launcher's settings screen is already on top. Otherwise
                    // the launcher's main activity starts in a new task with the page extra set to
                    // setting.
                    ActivityManager activityManager = (ActivityManager) mContext
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> rti = activityManager
                            .getRunningTasks(2);
                    String topActivity = rti.get(0).topActivity.getClassName();
                    if (topActivity != null && topActivity.equals("com.ltvlauncher.SettingsActivity")) {
                        break;
                    }
                    try {
                        Intent settingIntent = new Intent();
                        settingIntent.setClassName("com.ltvlauncher",
                                "com.ltvlauncher.MainActivity");
                        settingIntent.putExtra("page", "setting");
                        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(settingIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1987: // eco key
                    Log.i(TAG, "KEYCODE_KEY_ECO, show backlight mode dialog >>>>>> ");
                    blInt = new Intent("xbh.intent.action.setBackLightMode");
                    mContext.sendBroadcast(blInt);
                    break;
                case 1989: { // navigation bar key
                    long time = SystemClock.uptimeMillis();
                    // ignore presses repeated within two seconds
                    if (navBarBroadcastLastTime != 0 && time - navBarBroadcastLastTime <= 2000) {
                        break;
                    }
                    // A stored value of 1 sends the hide broadcast, and any other value sends the
                    // show broadcast. Example: presses at uptime 5000 and 6500 ms send once (1500
                    // is within 2000), and a press at 7100 ms sends again.
                    if (ContentProviderImpl.getNavBarValue(mContext) == 1) {
                        Intent navBar = new Intent("XBH_HIDE_NAVIGATION_BAR");
                        mContext.sendBroadcast(navBar);
                    } else {
                        Intent navBar = new Intent("XBH_SHOW_NAVIGATION_BAR");
                        mContext.sendBroadcast(navBar);
                    }
                    navBarBroadcastLastTime = time;
                    break;
                }
                case 1990: // screen on/off key
                    screenOnOff();
                    break;
                // Same forwarding, with the word RightArrow or the ops_key_rw broadcast.
                case 1991:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo RightArrow > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_rw");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word Win or the ops_key_win broadcast.
                case 1992:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo Win > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_win");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word Esc or the ops_key_esc broadcast.
                case 1993:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo Esc > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_esc");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word Alt_Tab or the ops_key_alt_tab broadcast.
                case 1995:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo Alt_Tab > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_alt_tab");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word Space or the ops_key_space broadcast.
                case 1996:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                        HitvManager.getInstance().getFactory()
                                            .shellExcute("echo Space > /proc/zmsg_proc");
                                        HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_space");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same forwarding, with the word Alt_F4 or the ops_key_alt_f4 broadcast.
                case 1997:
                    if (ContentProviderImpl.getCurSourceFromContentProvider(mContext) == 14) {
                        if (!getTopActivity().equals(LauncherActivity)) {
                            if (getTopActivity().equals("com.selnelor.atv.ATVMainActivity")) {
                                if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("false")) {
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("echo Alt_F4 > /proc/zmsg_proc");
                                    HitvManager.getInstance().getFactory()
                                            .shellExcute("cat /proc/zmsg_proc");
                                } else if (SystemProperties.get("persist.sys.singleUsbTouch", "false").equals("true")) {
                                    if (SystemProperties.get("persist.sys.uartToUpMenu", "false")
                                            .equals("true")) {
                                        blInt = new Intent("com.xbh.ops_key_alt_f4");
                                        mContext.sendBroadcast(blInt);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 2002: { // source key
                    Log.d(TAG, "has press KEYCODE_SOURCE");
                    try {
                        // Same toggle as the navigation-bar source key, but for the source-key
                        // view, after leaving touch mode.
                        Intent mKeyDownIntent = new Intent("com.selnelor.tv.isselectsource");
                        sendBroadcast(mKeyDownIntent);
                        exitTouchMode();
                        if (mJaldezaSourceView == null) {
                            Log.d(TAG, "has mJaldezaSourceView  == null ");
                            mJaldezaSourceView = new JaldezaSourceView(this, Constant.SOURCE_VIEW_IR,
                                    mLogicFactory.createLogicQuickly(Constant.JALDEZA_SOURCE_MODE));
                            mViewList.add(mJaldezaSourceView);
                        } else {
                            mJaldezaSourceView.initSourceListSelect();
                        }
                        // Opening closes other overlays first. Closing sets the view to null and,
                        // in the persistent mode, broadcasts a source hint.
                        if (mJaldezaSourceView.isAddedToWmanager() == false) {
                            Log.d(TAG, " removeAllViews();");
                            removeAllViews();
                            createView(mJaldezaSourceView);
                        } else {
                            Log.d(TAG, "removeView(mJaldezaSourceView)");
                            removeView(mJaldezaSourceView);
                            mJaldezaSourceView = null;
                            if (SystemProperties.getBoolean("persist.sys.jinpingmode", false)) {
                                sendBroadcast(new Intent("jaldeza.notification.source.hint"));
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "---------error error error error error--------");
                        Log.e(TAG, "---------------sourcelist crash----------------");
                        Log.e(TAG, e.toString());
                        Log.e(TAG, "---------error error error error error--------");
                    }
                    break;
                }
                case 2005: { // gallery key
                    ActivityManager.RunningTaskInfo runningTask = ((ActivityManager) getSystemService(
                            ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
                    ComponentName topActivity = runningTask.topActivity;
                    String className = topActivity.getClassName();
                    if (className.equals("com.selnelor.higallery.HiGallery")) {

                    }
                    break;
                }
                case 2006: // TV setup key
                    // Ignored while a TV player is running; otherwise toggles the setting menu.
                    if (Util.isATVOrDTVRunning(this)) {
                        Log.d(TAG, "KeyEvent.KEYCODE_TVSETUP break,do nothing!");
                        break;
                    }
                    Log.d(TAG, "--2006");
                    if (mSettingMenuView.isAddedToWmanager() == false) {
                        Log.d(TAG, "createView");
                        removeAllViews();
                        // Opening resets focus to mFirstIndex and plays the two-stage entry
                        // animation.
                        mSettingMenuView.setFocusIndex(mFirstIndex);
                        createView(mSettingMenuView);
                        doEnterAnim();
                    } else {
                        Log.d(TAG, "removeView");
                        removeView(mSettingMenuView);
                        // Hiding the list on close makes the next entry animation start with the
                        // list hidden.
                        mMenuContainerLay
                                .setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2032: // sleep key
                    Log.d(TAG, "xxxxxxxxxxxxxxxxxx SleepModeLogic");
                    Log.d(TAG, "--" + SourceManagerInterface.getCurrentTvInputSource());
                    // Ignored while the ATV or DTV activity is on top. The picker is built once
                    // and only refreshed afterwards.
                    if (!getTopActivity().equals("com.selnelor.atv.ATVMainActivity") &&
                            !getTopActivity().equals("com.selnelor.dtv.DTVActivity")) {
                        if (mSleepMode == null) {
                            HitvManager.getInstance().getCusEx().cus_get_sleep_time();
                            mSleepMode = new SleepModeView(this,
                                    mLogicFactory.createLogicQuickly(Constant.SLEEP_MODE));
                            mViewList.add(mSleepMode);
                        } else {
                            mSleepMode.refreshUI();
                        }
                        if (mSleepMode.isAddedToWmanager() == false) {
                            Log.d(TAG, " removeAllViews()");
                            removeAllViews();
                            // If a sleep time is already set, the minutes-tips prompt is requested
                            // by broadcast instead of opening the picker. Otherwise the picker
                            // opens and startSchedule arms the last-minute dialog from its value.
                            if (HitvManager.getInstance().getCusEx().cus_get_sleep_time() > 0) {
                                Intent tmpIntent = new Intent("jaldeza.show.minutes.tips");
                                sendBroadcast(tmpIntent);
                            } else {
                                createView(mSleepMode);
                                startSchedule();
                            }
                        } else {
                            Log.d(TAG, "removeView(mSleepModeLogic)");
                            removeView(mSleepMode);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (repeatCount >= 17) {
            // key held long enough counts as a long press
            longPress = true;
        }

        // Every path that reaches the switch ends here, including unknown keycodes and repeat
        // events.
        return super.onStartCommand(intent, 1, startId);
    }

    /**
     * Moves to the next entry of the configured source list, wrapping to the start. Example: ATV,
     * HDMI1, HDMI2 give ids 0, 9, 10; with current source 10, index 2 becomes 3, wraps to 0, and
     * ATV is chosen. A current source that is not in the list gives index -1, so the first entry
     * is chosen.
     */
    private void nextSource() {
        try {
            // A parse failure keeps whatever list the previous call stored.
            mAvailableSourceList = UiConfigXmlParse.getSourceList();
        } catch (Exception mException) {
        }

        mCurrentSourceIdx = SourceManagerInterface.getCurrentTvInputSource();
        mIndex = getCurrentIndex(mCurrentSourceIdx);

        mAvailPathRes = getSourceListRes();
        mIndex++;
        // Wraps past the last entry back to the first.
        if (mIndex >= mAvailPathRes.length)
            mIndex = 0;
        mNextPath = mAvailPathRes[mIndex];
        setCurSourceAction(mNextPath);

    }

    /**
     * Maps each configured source name to its source id, in list order. AV and AV1 both map to 3,
     * and an unknown name leaves 0 in its slot.
     */
    private int[] getSourceListRes() {
        int i;
        int SIZE = mAvailableSourceList.size();
        int[] sourcelist = new int[SIZE];
        for (i = 0; i < mAvailableSourceList.size(); i++) {
            Source sourceNode = mAvailableSourceList.get(i);
            String sourceName = sourceNode.getName();
            if (sourceName.equals("ATV")) {
                sourcelist[i] = 0;
            } else if (sourceName.equals("DTV")) {
                sourcelist[i] = 2;
            } else if (sourceName.equals("VGA")) {
                sourcelist[i] = 6;
            } else if (sourceName.equals("YPBPR")) {
                sourcelist[i] = 7;
            } else if (sourceName.equals("AV")) {
                sourcelist[i] = 3;
            } else if (sourceName.equals("AV1")) {
                sourcelist[i] = 3;
            } else if (sourceName.equals("AV2")) {
                sourcelist[i] = 4;
            } else if (sourceName.equals("HDMI1")) {
                sourcelist[i] = 9;
            } else if (sourceName.equals("HDMI2")) {
                sourcelist[i] = 10;
            } else if (sourceName.equals("HDMI3")) {
                sourcelist[i] = 11;
            }
        }

        return sourcelist;
    }

    /**
     * Rebuilds the id array and returns the first position holding currentPath, or -1 if there is
     * none. With duplicate ids, such as AV and AV1, the first match wins.
     */
    public int getCurrentIndex(int currentPath) {
        mAvailPathRes = getSourceListRes();
        if (mAvailPathRes != null) {
            for (int i = 0; i < mAvailPathRes.length; i++) {
                if (currentPath == mAvailPathRes[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Starts the player activity for a source id. Ids 1 and 2 use the DTV action and the rest use
     * the ATV action, each with the id as SourceName. An id outside the listed cases sends the ATV
     * action with no SourceName and stores 0.
     */
    public void setCurSourceAction(int sourceIdx) {
        int curInputSource = SourceManagerInterface.getCurrentTvInputSource();
        int selectId = 0;

        Log.d(TAG, " setCurSourceAction switchSource to = " + sourceIdx + " curInputSource = "
                + curInputSource);

        Intent intent = new Intent();
        intent.setAction(INTENT_ATV);

        switch (sourceIdx) {
            case 0:
                intent.putExtra("SourceName", 0);
                selectId = 0;
                break;
            case 1:
                intent.putExtra("SourceName", 1);
                selectId = 1;
                intent.setAction(INTENT_DTV);
                break;
            case 2:
                intent.putExtra("SourceName", 2);
                selectId = 2;
                intent.setAction(INTENT_DTV);
                break;
            case 3:
                intent.putExtra("SourceName", 3);
                selectId = 3;
                break;
            case 4:
                intent.putExtra("SourceName", 4);
                selectId = 4;
                break;
            case 6:
                intent.putExtra("SourceName", 6);
                selectId = 6;
                break;
            case 7:
                intent.putExtra("SourceName", 7);
                selectId = 7;
                break;
            case 9:
                intent.putExtra("SourceName", 9);
                selectId = 9;
                break;
            case 10:
                intent.putExtra("SourceName", 10);
                selectId = 10;
                break;
            case 11:
                intent.putExtra("SourceName", 11);
                selectId = 11;
                break;
            default:
                break;
        }

        // The old player is stopped before switching. Leaving source 2 broadcasts a release
        // request, and entering 2 deselects the current source through the source manager.
        // Switches that neither leave nor enter 2 skip this.
        if (curInputSource == 2 && selectId != 2) {
            Intent stopintent = new Intent();
            stopintent.setAction("com.selnelor.dtv.releaseDTVPlayer");
            mContext.sendBroadcast(stopintent);
            Log.d("SourceDbg", "QuickSetting ==>stop dtv play immediately");
        } else if (curInputSource != 2 && selectId == 2) {
            SourceManagerImpl.getInstance().deselectSource(curInputSource, true);
            Log.d("SourceDbg", "QuickSetting ==>stop atv or other source play immediately");
        }
        // The chosen id is stored before the activity starts.
        Util.setCurSourceToPrefer(mContext, selectId);
        // NEW_TASK is required to start an activity from a service; CLEAR_TASK starts the player
        // in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        Log.d("SourceDbg", "QuickSetting ==>start activity sourceId:" + selectId);

    }

    /**
     * Starts the external TV menu service with the factory-menu command extra. startService
     * returns null when no such service exists; that case and any exception show the same failure
     * toast.
     */
    private void startFactory() {
        Intent intent = new Intent();
        intent.setClassName("com.jaldeza.tv.menu", "com.jaldeza.tv.menu.app.TvMenuWindowManagerService");
        intent.putExtra("com.selnelor.tv.menu.commmand", "com.selnelor.tv.menu.commmand.factory_menu");
        try {
            ComponentName cn = mContext.startService(intent);
            // A null component means the service was not found.
            if (cn == null) {
                Toast.makeText(mContext, mContext.getString(R.string.toast_start_factory_failed),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_start_factory_failed),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Turns the backlight off and sets the PWM to 0 without saving, then reloads the DTMB channel
     * database from its ini file, resets NVM, syncs and reboots. sync runs after the reset and
     * before reboot.
     */
    private void resetBoardData() {
        Log.d(TAG, "close backlight when reset.");
        HitvManager.getInstance().getPicture().enableBacklight(false);
        CusExImpl.getInstance().cus_set_pwm_value_not_save(0);
        DTV.getInstance(DTV_PLUGIN_NAME).getChannelManager()
                .importDBFromIniFile(EnNetworkType.DTMB, "/atv/dtv/etc/DATABASE_DTMB.ini");
        FactoryImpl.getInstance().resetNVM();
        HitvManager.getInstance().getFactory().shellExcute("sync");
        HitvManager.getInstance().getFactory().shellExcute("reboot");
    }

    /**
     * TYPE_PHONE window params that ignore touches and let outside touches pass through. Callers
     * that need touch replace the flags afterwards.
     */
    private WindowManager.LayoutParams getWindowParams(int width, int height, int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        params.width = width;
        params.height = height;
        params.x = x;
        params.y = y;
        return params;
    }

    /**
     * Same as getWindowParams plus FLAG_NOT_FOCUSABLE, so the screenshot tip and the export
     * progress never take key focus.
     */
    private WindowManager.LayoutParams getWindowParamsNoFocus(int width, int height, int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.width = width;
        params.height = height;
        params.x = x;
        params.y = y;
        return params;
    }

    /**
     * 获取当前插入的USB
     */
    public List<File> getCurrentUsb() {
        // Keeps only mounts whose path contains /mnt. Returns an empty list, never null, when
        // there are none.
        List<ExtraInfo> mountList = Util.getUsbList();
        List<File> tmpList = new ArrayList<File>();
        if (mountList == null || mountList.size() <= 0)
            return tmpList;

        int mount_count = mountList.size();
        for (int i = 0; i < mount_count; i++) {
            if (mountList.get(i).mMountPoint.contains("/mnt")) {
                File file = new File(mountList.get(i).mMountPoint);
                tmpList.add(file);
            }
        }
        return tmpList;
    }

    /**
     * Opens the gallery on the first file of the Pictures/Screenshots folder and records that
     * folder as the local path. When the folder is missing or empty, a toast says there is no
     * screenshot.
     */
    private void screenshotCheck() {
        String type = "image/*";
        Intent tmpIntent = new Intent();
        tmpIntent.setType(type);
        tmpIntent.setAction(Intent.ACTION_VIEW);
        tmpIntent.setClassName("com.selnelor.higallery",
                "com.selnelor.higallery.HiGallery");
        boolean startFlag = false;
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Screenshots");
        screenshotLocalPath = file.getPath();
        if (file.exists() && file.isDirectory()) {
            File screenshots[] = file.listFiles();
            if (screenshots.length > 0) {
                tmpIntent.setDataAndType(Uri.fromFile(screenshots[0]),
                        type);
                startFlag = true;
            } else {
                showTextToast(R.string.no_screenshot, TOAST_SHOW_TIME);
            }
        }
        if (startFlag) {
            tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            tmpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(tmpIntent);
        } else {
            showTextToast(R.string.no_screenshot, TOAST_SHOW_TIME);
        }
    }

    /**
     * Only sets mWindowManager and mParams for a non-touchable window sized to its content; no
     * view is added here.
     */
    public void createDialogView() {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mParams.y = 0;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void removeDialogView() {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.removeView(mSettingViewDialog);
    }

    /**
     * Detaches every attached overlay in mViewList and sends the standby reset once per removed
     * view. The views stay in the list, so they can be shown again later.
     */
    public void removeAllViews() {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        for (int i = 0; i < mViewList.size(); i++) {
            if (mViewList.get(i).isAddedToWmanager() == true) {
                mViewList.get(i).setAddedToWmanager(false);
                mWindowManager.removeView((View) mViewList.get(i));
                resetStandbyCounting();
            }
        }
    }

    /**
     * show=false tells standby counting that an overlay was removed; it is sent after each
     * removal.
     */
    private void resetStandbyCounting() {
        Intent intent = new Intent(VIEWSHOW);
        intent.putExtra("show", false);
        mContext.sendBroadcast(intent);
    }

    /**
     * show=true tells standby counting that an overlay is up; it is sent after each view is added.
     */
    private void disableStandbyCounting() {
        Intent intent = new Intent(VIEWSHOW);
        intent.putExtra("show", true);
        mContext.sendBroadcast(intent);
    }

    /**
     * Null or already detached views are ignored, so closing twice is harmless. removeMsg runs
     * before the window is removed, and the flag is cleared afterwards.
     */
    public void removeView(ViewAddableInterface viewAddable) {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        if (viewAddable == null) {
            return;
        }

        if (viewAddable.isAddedToWmanager() == true) {
            viewAddable.removeMsg();
            mWindowManager.removeView((View) viewAddable);
            viewAddable.setAddedToWmanager(false);
            resetStandbyCounting();
        }
    }

    /**
     * Places the view at the position and size it reports, in a TYPE_PHONE window that accepts
     * touches. After adding, it calls sendDisappearMsg, marks the view attached and stops standby
     * counting.
     */
    public void createView(ViewAddableInterface viewAddable) {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        if (viewAddable == null) {
            return;
        }
        mParams.x = viewAddable.getViewAddableX();
        mParams.y = viewAddable.getViewAddableY();
        mParams.width = viewAddable.getViewAddableWidth();
        mParams.height = viewAddable.getViewAddableHeight();

        // A view that is already attached is left alone, so a repeated key never adds the same
        // view twice.
        if (viewAddable == null || viewAddable.isAddedToWmanager() == true) {
            return;
        }
        mWindowManager.addView((View) viewAddable, mParams);
        viewAddable.sendDisappearMsg();
        viewAddable.setAddedToWmanager(true);
        disableStandbyCounting();
    }

    /**
     * Looks up column 2 of InterfaceValueMaps.system_sleep for the picker's current value and arms
     * the last-minute dialog one minute before that time, replacing any earlier Timer. mSleepMode
     * must exist, so this runs only after the sleep key built it.
     */
    public void startSchedule() {
        if (sleepWindowManager == null) {
            sleepWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }
        int time = InterfaceValueMaps.system_sleep[mSleepMode.mWidgetType.getmAccessSysValueInterface()
                .getSysValue()][2];
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Example: a table value of 600000 schedules the dialog after 540000 ms; 60000 or less
        // schedules nothing.
        if (time - 1000 * 60 > 0) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showDialogHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
                    Log.i(TAG, "xxxxxxxxxxxxxxx time to show dialog");
                }
            }, time - 1000 * 60);
        }
    }

    /**
     * One Toast is shared by both showTextToast overloads.
     */
    private Toast toast = null;

    /**
     * Reuses one custom Toast. The first call inflates the tip layout at the full real display
     * width and places it from dimension resources. Later calls only change the text and duration,
     * so size and position stay as the first call set them.
     */
    @SuppressLint("NewApi")
    private void showTextToast(String msg, int duration) {
        if (toast == null) {
            toast = new Toast(mContext);
            View toastView = LayoutInflater.from(mContext).inflate(
                    R.layout.screen_shot_tips_layout, null);
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            mDisplay.getRealMetrics(mDisplayMetrics);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    mDisplayMetrics.widthPixels, (int) getResources()
                            .getDimension(R.dimen.toast_text_show_height));
            TextView tv = (TextView) toastView
                    .findViewById(R.id.screen_tip_content);
            tv.setLayoutParams(params);
            tv.setText(msg);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, (int) getResources()
                    .getDimension(R.dimen.toast_text_show_positionX),
                    (int) getResources().getDimension(
                            R.dimen.toast_text_show_positionY));
            toast.setDuration(duration);
        } else {
            TextView tv = (TextView) toast.getView().findViewById(
                    R.id.screen_tip_content);
            tv.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    /**
     * Same as the String overload but takes a string resource id. It shares the toast, so the
     * first call of either overload fixes the layout.
     */
    @SuppressLint("NewApi")
    private void showTextToast(int resource, int duration) {
        if (toast == null) {
            toast = new Toast(mContext);
            View toastView = LayoutInflater.from(mContext).inflate(
                    R.layout.screen_shot_tips_layout, null);
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            mDisplay.getRealMetrics(mDisplayMetrics);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    mDisplayMetrics.widthPixels, (int) getResources()
                            .getDimension(R.dimen.toast_text_show_height));
            TextView tv = (TextView) toastView
                    .findViewById(R.id.screen_tip_content);
            tv.setLayoutParams(params);
            tv.setText(resource);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, (int) getResources()
                    .getDimension(R.dimen.toast_text_show_positionX),
                    (int) getResources().getDimension(
                            R.dimen.toast_text_show_positionY));
            toast.setDuration(duration);
        } else {
            TextView tv = (TextView) toast.getView().findViewById(
                    R.id.screen_tip_content);
            tv.setText(resource);
            toast.setDuration(duration);
        }
        toast.show();
    }

    /**
     * Slides the given view up, then fades in the setting menu list, whatever view was animated.
     */
    public void layoutEnterAnim(View view) {
        Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.up_in);
        final View finalView = view;
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                finalView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doEnterList();
            }
        });
        view.startAnimation(enterAnimation);
    }

    /**
     * The one attached screenshot tip, or null when none. While it is set, initScreenshotWindow
     * leaves the tip params unchanged.
     */
    View currentWindowView = null;

    /**
     * Removes the layout only when both arguments are non-null.
     */
    public void windowRemoveView(WindowManager windowManager,
            LinearLayout layout) {
        if (windowManager == null || layout == null) {
            return;
        }
        windowManager.removeView(layout);
        Log.i(TAG, "xxxxxxxxxxxxxxxxx 清空");
    }

    /**
     * fac_channel_pre equal to 1 presets the analog channels and imports the DTMB factory preset
     * database. Any other value, or a missing extra, does nothing.
     */
    private void dealPresetChannelInfo(Intent intent) {
        if (intent.getIntExtra("fac_channel_pre", -1) == 1) {
            Log.d(TAG, "Set factory pre channel.");
            CusExImpl.getInstance().cus_set_atv_ch_preset();
            DTV.getInstance(DTV_PLUGIN_NAME).getChannelManager()
                    .importDBFromIniFile(EnNetworkType.DTMB, "/atv/dtv/etc/FAT_PreDATABASE_DTMB_ZHINIU.ini");
        }
    }

    /**
     * A positive keypadcode toggles the test result view. It is built once and updated with the
     * code, then shown if detached, closing other overlays first, or removed and set to null if
     * shown. Two codes in a row therefore show the view and then hide it.
     */
    private void dealKeyPadTest(Intent intent) {
        int keypadcode = intent.getIntExtra("keypadcode", -1);
        Log.d(TAG, "keypadcode = " + keypadcode);
        if (keypadcode > 0) {
            try {
                if (mJaldezaFATTResultView == null) {
                    mJaldezaFATTResultView = new JaldezaFATTResultView(this, null);
                    mViewList.add(mJaldezaFATTResultView);
                }
                mJaldezaFATTResultView.refreshKeyPadView(keypadcode);
                if (mJaldezaFATTResultView.isAddedToWmanager() == false) {
                    removeAllViews();
                    createView(mJaldezaFATTResultView);
                } else {
                    removeView(mJaldezaFATTResultView);
                    mJaldezaFATTResultView = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same toggle for a non-empty barcode, shared with the keypad test view. A barcode arriving
     * while keypad results are shown hides the view.
     */
    private void dealMacScan(Intent intent) {
        String barcode = intent.getStringExtra("barcode");
        Log.d(TAG, "barcode = " + barcode);
        if (barcode != null && !barcode.equals("")) {
            try {
                if (mJaldezaFATTResultView == null) {
                    mJaldezaFATTResultView = new JaldezaFATTResultView(this, null);
                    mViewList.add(mJaldezaFATTResultView);
                }
                mJaldezaFATTResultView.refreshBarcodeView(barcode);
                if (mJaldezaFATTResultView.isAddedToWmanager() == false) {
                    removeAllViews();
                    createView(mJaldezaFATTResultView);
                } else {
                    removeView(mJaldezaFATTResultView);
                    mJaldezaFATTResultView = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Factory reset: darkens the backlight, mutes, clears the preset channel, resets NVM, syncs,
     * restores user defaults, resets the system manager and broadcasts MASTER_CLEAR. It then waits
     * 2 s and runs reboot. The wait blocks the calling thread, which is the main thread when
     * called from onStartCommand.
     */
    private void resetAll() {
        HitvManager.getInstance().getPicture().enableBacklight(false);
        CusExImpl.getInstance().cus_set_pwm_value_not_save(0);
        HitvManager.getInstance().getAudio().setMute(0, true);
        DtvPreChannel.clearPreChannel();
        HitvManager.getInstance().getFactory().resetNVM();
        HitvManager.getInstance().getFactory().shellExcute("sync");
        doRestoreUserSetting();
        HiSysManager hisys = new HiSysManager();
        hisys.reset();
        mContext.sendBroadcast(new Intent("android.intent.action.MASTER_CLEAR"));
        try {
            // Gives the MASTER_CLEAR receivers time before reboot runs.
            Thread.sleep(2000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            Runtime.getRuntime().exec("reboot");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets menu time 2 and sleep time 0, then broadcasts sleep time -1. This service's own sleep
     * receiver also hears it and cancels its last-minute Timer.
     */
    private void doRestoreCusData() {
        HitvManager.getInstance().getCusEx().cus_set_menu_time(2);
        HitvManager.getInstance().getCusEx().cus_set_sleep_time(0);
        Intent intent = new Intent("aly.rock.msg.sleep.time");
        intent.putExtra("SLEEP_TIME", -1);
        mContext.sendBroadcast(intent);
    }

    /**
     * Music stream volume is set to 25 without UI flags, and system sound effects are turned off.
     */
    private void doRestoreUserSetting() {
        Log.d(TAG, "restore User Setting");
        doRestoreCusData();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 25, 0);
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
    }

    /**
     * Copies the local screenshots folder to a Screenshots folder on the first USB mount in the
     * background, driving the export progress ring as it goes.
     */
    public class FileExportTask extends AsyncTask<String, Integer, Integer> {
        String sourcePath;
        int currentFileIndex;
        int totalFile;

        @Override
        protected Integer doInBackground(String... arg0) {
            // The only argument is the local screenshots folder path passed by shotCutHandler case
            // 7.
            sourcePath = arg0[0];
            List<File> usbList = getCurrentUsb();
            if (usbList == null || usbList.size() <= 0)
                return null;
            File folder = new File(sourcePath);
            if (folder.exists() && folder.isDirectory()) {
                screenshotExportPath = usbList.get(0).getPath()
                        + "/Screenshots";
                File[] file = folder.listFiles();
                totalFile = file.length;
                Log.i(TAG, "xxxxxxxxxxxx totalFile = " + totalFile);
                for (int i = 0; i < totalFile; i++) {
                    File dir = new File(screenshotExportPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Files that already exist on the USB are skipped, so a rerun copies only new
                    // screenshots; progress still counts the skipped files.
                    File toFile = new File(dir.getPath() + "/"
                            + file[i].getName());
                    if (!toFile.exists()) {
                        try {
                            Util.fileCopy(file[i], toFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A copy failure marks the export as not running, but the loop goes on
                            // with the remaining files.
                            GlobalScreenshot.setScreenShotStatusWhenExport(0);
                        }
                    }
                    publishProgress(i);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Message 8 closes the progress window 2.5 s later and resets the export status, while
            // the toast shows the target folder.
            shotCutHandler.sendEmptyMessageDelayed(8, 2500);
            showTextToast(getResources().getString(
                    R.string.successfully_exported)
                    + screenshotExportPath,
                    SCREENSHOT_EXPORT_SHOW_TIME);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Example: with 4 files, the progress after each file is 25, 50, 75 and 100. Adding 1
            // makes the last file reach 100.
            int mProgress = ((values[0] + 1) * 100) / totalFile;
            RoundProgressView progressView = (RoundProgressView) screenShotExportLayout
                    .findViewById(R.id.progress);
            progressView.setProgress(mProgress);
            super.onProgressUpdate(values);
        }
    }

    /**
     * Screenshot windows and params: the tip window, the more-operations window and the export
     * progress window, each with its own layout.
     */
    WindowManager screenShotTipsWindow;
    WindowManager screenShotMoreOperationWindow;
    WindowManager screenShotExportWindow;
    WindowManager.LayoutParams screenShotTipsParams;
    WindowManager.LayoutParams screenShotMoreOperationParams;
    WindowManager.LayoutParams screenShotExportParams;
    LinearLayout screenShotMoreOperationLayout;
    LinearLayout screenShotExportLayout;
    private String screenshotLocalPath = null;
    private String screenshotExportPath = null;
    /**
     * Steps the screenshot UI from status codes, sent by the screenshot broadcast or by the
     * handler itself: 1 saving, 2 done, 3 failed, 4 clear tip, 5 timeout, 6 close the
     * more-operations window, 7 export to USB, 8 export finished.
     */
    private Handler shotCutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before every case so the tip params exist before any tip is shown.
            initScreenshotWindow();
            switch (msg.what) {
                // Shows the saving tip and arms a 10 s timeout (5). A pending clear (4) is
                // dropped, so the new tip is not removed early.
                case 1:
                    shotCutHandler.removeMessages(4);
                    screenShotTipsWindowContentChange(screenShotTipsWindow,
                            screenShotTipsParams, R.string.screenshot_saving);
                    shotCutHandler
                            .sendEmptyMessageDelayed(5, SCREENSHOT_TIME_OUT);
                    break;

                // Cancels the timeout and any pending clear, shows the completed text, and clears
                // it after 3 s.
                case 2:
                    shotCutHandler.removeMessages(4);
                    shotCutHandler.removeMessages(5);
                    screenShotTipsWindowContentChange(screenShotTipsWindow,
                            screenShotTipsParams, R.string.screenshot_comleted);
                    shotCutHandler.sendEmptyMessageDelayed(4,
                            SCREENSHOT_VIEW_SHOW_TIME);
                    break;

                // Screenshot failed
                case 3:
                    // Same as completed but with the failure text; the timeout case also ends
                    // here.
                    shotCutHandler.removeMessages(4);
                    shotCutHandler.removeMessages(5);
                    screenShotTipsWindowContentChange(screenShotTipsWindow,
                            screenShotTipsParams, R.string.screenshot_failed);
                    shotCutHandler.sendEmptyMessageDelayed(4,
                            SCREENSHOT_VIEW_SHOW_TIME);
                    break;

                // remove the windows that is showed in shot a screen.
                case 4:
                    // Resets the screenshot status to 0 before removing the tip.
                    GlobalScreenshot.setScreenShotStatus(0);
                    screenShotTipsWindowClear(screenShotTipsWindow);
                    break;

                // Screenshot time out
                case 5:
                    // A timeout reuses the failed path through message 3.
                    shotCutHandler.sendEmptyMessage(3);
                    break;

                // Detaches the more-operations layout, sets it to null and tells standby counting
                // the overlay is gone.
                case 6:

                    screenShotMoreOperationWindow
                            .removeView(screenShotMoreOperationLayout);
                    screenShotMoreOperationLayout = null;
                    resetStandbyCounting();
                    break;

                // Starts an export only while no export is running (status 0) and marks one as
                // running. Each early exit puts the status back to 0 so a later request can retry.
                // The window and params are built once; the progress layout is built for each
                // export.
                case 7:
                    File dir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "Screenshots");
                    screenshotLocalPath = dir.getPath();
                    if (GlobalScreenshot.getScreenShotStatusWhenExport() == 0) {
                        GlobalScreenshot.setScreenShotStatusWhenExport(1);
                        if (screenShotExportWindow == null) {
                            screenShotExportWindow = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            screenShotExportParams = getWindowParamsNoFocus(
                                    (int) getResources().getDimension(R.dimen.screenshot_export_width),
                                    (int) getResources().getDimension(R.dimen.screenshot_export_height),
                                    (int) getResources().getDimension(R.dimen.screenshot_export_positionX),
                                    (int) getResources().getDimension(R.dimen.screenshot_export_positionY));

                        }
                        if (screenShotExportLayout == null) {
                            screenShotExportLayout = (LinearLayout) LayoutInflater
                                    .from(mContext).inflate(
                                            R.layout.screenshot_export_progress,
                                            null);
                            screenShotExportLayout.setFocusable(false);
                            screenShotExportLayout.setFocusableInTouchMode(false);
                        }
                        List<File> usbList = getCurrentUsb();
                        // Without USB storage there is nowhere to export.
                        if (usbList == null || usbList.size() <= 0) {
                            showTextToast(R.string.no_external_storage, TOAST_SHOW_TIME);
                            GlobalScreenshot.setScreenShotStatusWhenExport(0);
                            break;
                        }
                        File folder = new File(screenshotLocalPath);
                        // Without the local screenshots folder there is nothing to export.
                        if (!folder.exists() || !folder.isDirectory()) {
                            showTextToast(R.string.no_screenshot, TOAST_SHOW_TIME);
                            GlobalScreenshot.setScreenShotStatusWhenExport(0);
                            break;
                        }

                        File tmp[] = folder.listFiles();
                        // An empty folder also counts as nothing to export.
                        if (tmp.length <= 0) {
                            showTextToast(R.string.no_screenshot, TOAST_SHOW_TIME);
                            GlobalScreenshot.setScreenShotStatusWhenExport(0);
                            break;
                        }
                        // The progress layout is attached before the task starts, because
                        // onProgressUpdate looks up its ring.
                        screenShotExportWindow.addView(screenShotExportLayout,
                                screenShotExportParams);
                        new FileExportTask().execute(screenshotLocalPath);
                        break;
                    }
                    break;
                // Ends the export: clears the running mark and detaches the progress layout, which
                // case 7 rebuilds next time.
                case 8:
                    GlobalScreenshot.setScreenShotStatusWhenExport(0);
                    screenShotExportWindow.removeView(screenShotExportLayout);
                    screenShotExportLayout = null;
                    break;
                default:
                    break;
            }
        }

        // Rebuilt only while no tip is attached, so an attached tip keeps the params it was added
        // with. The tip spans the full real display width.
        @SuppressLint("NewApi")
        private void initScreenshotWindow() {
            if (currentWindowView == null) {
                screenShotTipsWindow = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                mDisplay.getRealMetrics(mDisplayMetrics);
                screenShotTipsParams = getWindowParamsNoFocus(
                        mDisplayMetrics.widthPixels,
                        (int) getResources().getDimension(R.dimen.screenshot_tips_height),
                        (int) getResources().getDimension(R.dimen.screenshot_tips_positionX),
                        (int) getResources().getDimension(R.dimen.screenshot_tips_positionY));
            }
        }
    };

    /**
     * Entry point of every confirmed power-off. Marks power-off as running and announces that the
     * power view is closed. It switches the full window to source 14 unless an ATV-package
     * activity is on top and source 14 is already stored, then calls processPowerOPS three seconds
     * later.
     */
    private Handler powerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "powerHandler handleMessage:" + msg.what);
            isProcPowerOPS = true;
            Intent it = new Intent("xbh.poweroff.viewshow");
            it.putExtra("status", false);
            mContext.sendBroadcast(it);
            // Outside the ATV package the switch always happens; inside it, only when the stored
            // source differs.
            if (!getTopActivity().startsWith("com.selnelor.atv.")) {
                SourceManagerInterface.switchSourceFullWindow(
                        14, mContext);
            } else {
                if (14 != ContentProviderImpl
                        .getCurSourceFromContentProvider(mContext)) {
                    SourceManagerInterface.switchSourceFullWindow(
                            14, mContext);
                }
            }
            // The delay runs on this same main-thread handler.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    processPowerOPS();
                }
            }, 3000);
        }
    };

    /**
     * Returns the class name of the top activity of the most recent task, or "" when there are no
     * tasks. Five tasks are requested, but only the first is read.
     */
    public String getTopActivity() {
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasklist = am.getRunningTasks(5);
        if (tasklist.size() == 0) {
            return "";
        }
        ActivityManager.RunningTaskInfo top_ati = tasklist.get(0);
        return top_ati.topActivity.getClassName();
    }

    /**
     * Handles a power press without the countdown dialog. The first press shows an OK/Cancel
     * notice and announces the power view as shown; a second press while it is showing counts as
     * OK. Ignored while a power-off is running.
     */
    private void showDlgProcessOPSPoweroff() {
        Log.i(TAG, "[showDlgProcessOPSPoweroff]");
        if (isProcPowerOPS) {
            return;
        }

        if (opsOffSelDialog != null && opsOffSelDialog.isShowing()) {
            // A second press while the notice is up confirms the power-off and closes the notice.
            powerHandler.sendEmptyMessage(0);
            opsOffSelDialog.dismiss();
        } else {
            Log.i(TAG, "show OPS Running dialog ...");
            opsOffSelDialog = new AlertDialog.Builder(this,
                    AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.power_off_notice).setMessage(R.string.ops_notice)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            powerHandler.sendEmptyMessage(0);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent it = new Intent("xbh.poweroff.viewshow");
                            it.putExtra("status", false);
                            mContext.sendBroadcast(it);
                        }
                    }).create();
            // System window type so the notice can show from a service.
            opsOffSelDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            opsOffSelDialog.show();
            // Announces the power view as shown; Cancel and the dismiss listener announce it
            // closed again.
            Intent it = new Intent("xbh.poweroff.viewshow");
            it.putExtra("status", true);
            mContext.sendBroadcast(it);
            // Clears the field, so the next press shows a new notice rather than confirming.
            opsOffSelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    opsOffSelDialog = null;
                    Intent it = new Intent("xbh.poweroff.viewshow");
                    it.putExtra("status", false);
                    mContext.sendBroadcast(it);
                }
            });
        }
    }

    /**
     * Shuts down an attached OPS, then the TV. If the OPS is on, its power key is pressed and a
     * worker thread polls every 200 ms, pressing again at poll 50 (10 s). When the OPS reports
     * off, the TV power key is sent. After more than 300 polls (about 60 s), it stops and closes
     * the notice without powering off.
     */
    private void processPowerOPS() {
        Log.i(TAG, "[processPowerOPS]");

        if (opsOffNoticDialog != null && opsOffNoticDialog.isShowing()) {
            opsOffNoticDialog.dismiss();
        }
        // Each wait starts its poll count from zero.
        countDown = 0;
        if (isOpsConnectedAndOn()) {
            Log.i(TAG, "processPowerOPS: shut down OPS PC");
            HitvManager.getInstance().getCusEx().cus_set_ops_ps_on(); // power key on
        }

        new Thread() {
            public void run() {
                // Loops while the OPS is attached and running. If it was never on, the TV power
                // key is sent at once.
                while (isOpsConnectedAndOn()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countDown++;

                    // 50 polls of 200 ms is 10 s; the OPS power key is pressed a second time if
                    // the OPS is still on.
                    if (countDown == 50 && isOpsConnectedAndOn()) {
                        Log.i(TAG, "processPowerOPS: after 10 seconds, OPS is not Off,shut down OPS PC again");
                        HitvManager.getInstance().getCusEx().cus_set_ops_ps_on(); // power key on
                    }

                    // the notice dialog has been dismissed
                    if (countDown == 400) {
                        return;
                    }

                    // OPS still running after about 60 seconds, give up
                    if (countDown > 300) {
                        countDown = 0;
                        if (opsOffNoticDialog != null) {
                            opsOffNoticDialog.dismiss();
                        }
                        isProcPowerOPS = false;
                        return;
                    }
                }

                Log.i(TAG, "[processPowerOPS]:  sendKey: KEYCODE_POWER");
                // Reached only when the OPS stopped reporting on; the time limit and a dismissed
                // notice both return before this.
                sendKeyEvent(KeyEvent.KEYCODE_TV_POWER);
            }
        }.start();

        opsOffNoticDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.power_off_notice).setMessage(R.string.ops_poweroff).create();
        opsOffNoticDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Cannot be cancelled by the back key.
        opsOffNoticDialog.setCancelable(false);
        opsOffNoticDialog.show();
        // Unless the middle-display property is true, the notice moves to the top edge, takes half
        // the screen width, and sits at y = screen height minus window height minus 200. Example:
        // 1920 by 1080 with a window height of 300 gives width 960 and y 580.
        if (SystemProperties.get("persist.sys.tipsdispalymidd", "false")
                .equals("true")) {
            Log.i(TAG, "Tips dispaly Middle");
        } else {
            opsOffNoticDialog.getWindow().setGravity(Gravity.TOP);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams p = opsOffNoticDialog.getWindow().getAttributes();
            p.width = dm.widthPixels / 2;
            p.y = dm.heightPixels - p.height - 200;
            opsOffNoticDialog.getWindow().setAttributes(p);
        }
        // Ends the power-off: clears the running mark, announces the power view closed, and sets
        // the poll count to 400 so the wait thread stops.
        opsOffNoticDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                opsOffNoticDialog = null;
                isProcPowerOPS = false;

                Intent it = new Intent("xbh.poweroff.viewshow");
                it.putExtra("status", false);
                mContext.sendBroadcast(it);
                countDown = 400;
            }
        });
    }

    /**
     * Removes the last-minute sleep window, which mView holds.
     */
    private void dismissShutDownDialog() {
        sleepWindowManager.removeView(mView);
    }

    /**
     * Toggles the screen with persist.sys.screenon as the stored state; a missing value counts as
     * on. Turning on powers the panel first when the property requires it, waits 200 ms, then
     * lights the backlight; turning off does the reverse. The sleeps block the main thread.
     */
    private void screenOnOff() {
        if(SystemProperties.get("persist.sys.screenon", "true")
                .equals("false")) {
            Log.i(TAG, "screenOnOff, screen on");
            if(SystemProperties.getBoolean("ro.sys.needDoPanelOnOff", false)){
                Log.i(TAG, "Panel On");
                HitvManager.getInstance().getSystemSetting().enablePowerOnPanel(true);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Log.i(TAG, "backlight On");
            HitvManager.getInstance().getPicture().enableBacklight(true);

            SystemProperties.set("persist.sys.screenon", "true");
        }
        else {
            Log.i(TAG, "screenOnOff, screen off");
            Log.i(TAG, "backlight off");
            HitvManager.getInstance().getPicture().enableBacklight(false);

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(SystemProperties.getBoolean("ro.sys.needDoPanelOnOff", false)) {
                Log.i(TAG, "Panel off");
                HitvManager.getInstance().getSystemSetting().enablePowerOnPanel(false);
            }

            SystemProperties.set("persist.sys.screenon", "false");
        }
    }

    /**
     * Creates and registers the network watcher once. All listener callbacks are empty, so only
     * the registration has an effect, and onDestroy releases it.
     */
    private void initTimeNet() {
        if (mNetworkController == null) {
            mNetworkController = new NetworkControllerGZ(this);
            mNetworkController.registerBroadcastReceiver(this);
            mNetworkController.setNetworkStateListener(new NetworkControllerGZ.NetworkStateListener() {
                @Override
                public void onConnectInternet() {
                }

                @Override
                public void onWifiConnected() {
                }

                @Override
                public void onWifiDisconnected() {
                }

                @Override
                public void onEthernetConnected() {
                }

                @Override
                public void onEthernetDisconnected() {
                }

            });
        }
    }

    /**
     * Creates the touch receiver, sets its countdown and menu timers with the application context,
     * and registers it; onDestroy unregisters it.
     */
    private void initTouchReceiver() {
        Log.v(TAG, "=====initTouchReceiver======");
        mTouchReceiver = new TouchReceiver();
        mTouchReceiver.SetCountdownTimer(getApplicationContext());
        mTouchReceiver.registerUserBroadcast();
        mTouchReceiver.SetMenuShowTimer(getApplicationContext());
    }

    /**
     * The serial port is opened only when the static command object is first created. Registration
     * happens on every call and is matched by unRegisterTpCmdProcess in onDestroy.
     */
    private void initHisiCmd() {
        Log.v(TAG, "=====initHisiCmd=====");
        if (mHisiCmd == null) {
            mHisiCmd = new HisiCmd(this);
            mHisiCmd.initSerialPort();
        }
        if (mHisiCmd != null) {
            mHisiCmd.registerTpCmdProcess();
        }

    }

    /**
     * Routes the touch panel to Android when single-USB touch is on. Otherwise it routes it to the
     * OPS, sends SetTenPoint and, unless an ATV-package activity is on top, Stop_Usb_Data.
     */
    private void initTouch() {
        if (SystemProperties.get("persist.sys.singleUsbTouch", "false")
                .equals("true")) {
            HitvManager.getInstance().getCusEx().cus_set_tp_to_android();
        } else {
            HitvManager.getInstance().getCusEx().cus_set_tp_to_ops();
            setTenPointData();
            if (!getTopActivity().startsWith("com.selnelor.atv.")) {
                setTpStopUsbData();
            }
        }
    }

    /**
     * Writes Stop_Usb_Data to the kernel message proc file and reads it back, like the forwarded
     * keys.
     */
    private void setTpStopUsbData() {
        HitvManager.getInstance().getFactory().shellExcute("echo Stop_Usb_Data > /proc/zmsg_proc");
        HitvManager.getInstance().getFactory().shellExcute("cat /proc/zmsg_proc");
    }

    /**
     * Writes SetTenPoint to the kernel message proc file and reads it back.
     */
    private void setTenPointData() {
        HitvManager.getInstance().getFactory().shellExcute("echo SetTenPoint > /proc/zmsg_proc");
        HitvManager.getInstance().getFactory().shellExcute("cat /proc/zmsg_proc");
    }

    /**
     * Formats the current time with dashes and an underscore only, with no spaces or colons. It
     * can therefore be one shell argument and part of a file name.
     */
    private String getCurFormatTime() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        long times = System.currentTimeMillis();
        final Date date = new Date(times);
        final String curFormatTime = sdf.format(date);
        Log.i(TAG, "curFormatTime=" + curFormatTime);
        return curFormatTime;
    }

    /**
     * On a locale change, closes every overlay and drops the source-key view, so the next source
     * key builds it again under the new locale.
     */
    private BroadcastReceiver mLocaleChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Log.i(TAG, "onReceive:  ACTION_LOCALE_CHANGED");
                removeAllViews();
                mJaldezaSourceView = null;
            }
        }
    };

    /**
     * Registered on mContext, which is this service, at the end of onCreate.
     */
    private void registerBroadcastReceiverLocaleChanged() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        mContext.registerReceiver(mLocaleChangedReceiver, filter);
        Log.i(TAG, "----registerBroadcastReceiver: ACTION_LOCALE_CHANGED -----");
    }

    /**
     * Sets the field to null after unregistering, so a second call does nothing.
     */
    private void unregisterBroadcastReceiverLocaleChanged() {
        if (mLocaleChangedReceiver != null) {
            mContext.unregisterReceiver(mLocaleChangedReceiver);
            mLocaleChangedReceiver = null;
            Log.i(TAG, "----unregisterBroadcastReceiver:ACTION_LOCALE_CHANGED -----");
        }
    }

    /* OPS board reports whether its power is on or off */
    private boolean isOpsConnectedAndOff() {
        // Detect status 0 means the OPS is attached. Which power status means running depends on
        // persist.sys.opsOnPwrStatus: "high" treats 1 as running, any other value treats 0 as
        // running. Example: property low, detect 0 and power 1 mean attached and off, so true.
        boolean bRet = false;
        boolean bOpsConnected = false;
        boolean bOpsRunning = false;
        int opsPowerStatus = HitvManager.getInstance().getCusEx().cus_get_ops_pwr_status();
        int opsDetectStatus = HitvManager.getInstance().getCusEx().cus_get_ops_connected_status();

        if (SystemProperties.get("persist.sys.opsOnPwrStatus", "low").equals("high")) {
            if (opsDetectStatus == 0) {
                bOpsConnected = true;
            }
            if (opsPowerStatus == 1) {
                bOpsRunning = true;
            }
        } else {
            if (opsDetectStatus == 0) {
                bOpsConnected = true;
            }
            if (opsPowerStatus == 0) {
                bOpsRunning = true;
            }
        }
        if (bOpsConnected && !bOpsRunning) {
            bRet = true;
            Log.i(TAG, "isOpsConnectedAndOff: OPS connected and not running");
        }
        return bRet;
    }

    /* OPS board reports whether its power is on or off */
    private boolean isOpsConnectedAndOn() {
        // Same decoding as isOpsConnectedAndOff, but returns true when the OPS is attached and
        // running. Example: property high, detect 0 and power 1 give true.
        boolean bRet = false;
        boolean bOpsConnected = false;
        boolean bOpsRunning = false;
        int opsPowerStatus = HitvManager.getInstance().getCusEx().cus_get_ops_pwr_status();
        int opsDetectStatus = HitvManager.getInstance().getCusEx().cus_get_ops_connected_status();

        if (SystemProperties.get("persist.sys.opsOnPwrStatus", "low").equals("high")) {
            if (opsDetectStatus == 0) {
                bOpsConnected = true;
            }
            if (opsPowerStatus == 1) {
                bOpsRunning = true;
            }
        } else {
            if (opsDetectStatus == 0) {
                bOpsConnected = true;
            }
            if (opsPowerStatus == 0) {
                bOpsRunning = true;
            }
        }
        if (bOpsConnected && bOpsRunning) {
            bRet = true;
            Log.i(TAG, "isOpsConnectedAndOff: OPS connected and is running");
        }
        return bRet;
    }
}
