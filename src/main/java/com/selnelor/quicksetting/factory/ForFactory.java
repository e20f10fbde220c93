/*
 * Writes a new panel index through the factory interface, then syncs and reboots the device, but
 * only when the requested index differs from the current one.
 */
package com.selnelor.quicksetting.factory;

import com.selnelor.android.tvapi.impl.FactoryImpl;
import com.selnelor.quicksetting.util.Util;

public class ForFactory {
	public static final int PANEL_51 = 51;
	public static final int PANEL_52 = 52;
	public static final int PANEL_53 = 53;
	public static final int PANEL_54 = 54;
	public static final int PANEL_55 = 55;
	public static final int PANEL_56 = 56;
	public static final int PANEL_57 = 57;
	public static final int PANEL_58 = 58;
	public static final int PANEL_59 = 59;
	public static final int PANEL_60 = 60;
	
	public static void changePanel(int desPanelIndex) {
		if (desPanelIndex < 0) {
			return;
		}
		int curPanelIndex = FactoryImpl.getInstance().getPanelIndex();
		// Equal indices skip the write and reboot; sync runs before reboot so pending writes are
		// flushed first.
		if(curPanelIndex != desPanelIndex){
			FactoryImpl.getInstance().setPanelIndex(desPanelIndex);
			Util.runSystemCmd("sync");
			Util.runSystemCmd("reboot");
		}
	}

}
