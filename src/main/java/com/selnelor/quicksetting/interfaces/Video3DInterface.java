/*
 * Static pass-throughs to the TV's 3D settings, each fetching the 3D implementation from the
 * HitvManager singleton per call. The L/R switch and 3D-to-2D setters take ints rather than
 * booleans, so callers pass 0 or 1 themselves. InterfaceValueMaps.mode_3d lists labels for mode
 * values up to 9.
 */
package com.selnelor.quicksetting.interfaces;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.impl.Video3DImpl;

/**
 * 3D settings on the TV. Modes: 0 off, 1 2D->3D, 2 side by side, 3 top/bottom, 4 frame packing,
 * 5 auto; L/R switch and 3D->2D 0 off, 1 on; depth and view 0..20.
 */
public class Video3DInterface {
    private static Video3DImpl video3D() {
        return HitvManager.getInstance().getVideo3D();
    }

    public static int get3dMode() { return video3D().get3dMode(); }
    public static void set3dMode(int mode) { video3D().set3dMode(mode); }
    public static int getLRSwitch() { return video3D().getLRSwitch(); }
    public static void setLRSwitch(int on) { video3D().setLRSwitch(on); }
    public static int get3DTo2D() { return video3D().get3DTo2D(); }
    public static void set3DTo2D(int on) { video3D().set3DTo2D(on); }
    public static int get3dDepth() { return video3D().get3dDepth(); }
    public static void set3dDepth(int depth) { video3D().set3dDepth(depth); }
    public static int get3dView() { return video3D().get3dView(); }
    public static void set3dView(int view) { video3D().set3dView(view); }
}
