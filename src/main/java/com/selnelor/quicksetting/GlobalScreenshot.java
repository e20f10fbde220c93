/*
 * Keeps two process-wide screenshot status ints in static fields that callers set and read
 * directly. Both start at 0, and only the export status has a getter here.
 */
package com.selnelor.quicksetting;

/**
 * Screenshot state shared by UIService: the screenshot status (0 = idle) and the export status
 * (0 = idle, 1 = exporting to USB).
 */
public class GlobalScreenshot {
    private static int sScreenShotStatus = 0;
    private static int sScreenShotStatusWhenExport = 0;

    public static void setScreenShotStatus(int status) {
        sScreenShotStatus = status;
    }

    public static int getScreenShotStatusWhenExport() {
        return sScreenShotStatusWhenExport;
    }

    public static void setScreenShotStatusWhenExport(int status) {
        sScreenShotStatusWhenExport = status;
    }
}
