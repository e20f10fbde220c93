/* Stand-in for the vendor TV platform API's 3D video settings. */
package com.selnelor.android.tvapi.impl;

public class Video3DImpl {
    public int get3dMode() { return Store.get("3d_mode", 0); }
    public void set3dMode(int mode) { Store.set("set3dMode", "3d_mode", mode); }
    public int getLRSwitch() { return Store.get("3d_lr_switch", 0); }
    public void setLRSwitch(int on) { Store.set("setLRSwitch", "3d_lr_switch", on); }
    public int get3DTo2D() { return Store.get("3d_to_2d", 0); }
    public void set3DTo2D(int on) { Store.set("set3DTo2D", "3d_to_2d", on); }
    public int get3dDepth() { return Store.get("3d_depth", 10); }
    public void set3dDepth(int depth) { Store.set("set3dDepth", "3d_depth", depth); }
    public int get3dView() { return Store.get("3d_view", 10); }
    public void set3dView(int view) { Store.set("set3dView", "3d_view", view); }
}
