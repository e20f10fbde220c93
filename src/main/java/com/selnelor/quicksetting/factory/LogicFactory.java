/*
 * Maps numeric menu positions to InterfaceLogic implementations, each built with the Context
 * passed to the constructor. createLogic uses a two-level key, where the category picks a group
 * (picture, audio, 3D, others, demo, network, per the case comments) and the item picks an entry
 * inside it. createLogicQuickly uses a single id for the quick-setting entries. Neither method
 * caches, so each call constructs a new object. Unknown keys yield null, so callers must check the
 * result before use.
 */
package com.selnelor.quicksetting.factory;

import android.content.Context;
import android.util.Log;

import com.selnelor.quicksetting.logic.ARCLogic;
import com.selnelor.quicksetting.logic.AVCLogic;
import com.selnelor.quicksetting.logic.AspectLogic;
import com.selnelor.quicksetting.logic.BacklightLogic;
import com.selnelor.quicksetting.logic.BalanceLogic;
import com.selnelor.quicksetting.logic.BrightnessLogic;
import com.selnelor.quicksetting.logic.ColorDemoLogic;
import com.selnelor.quicksetting.logic.ContrastLogic;
import com.selnelor.quicksetting.logic.DBDRDemoLogic;
import com.selnelor.quicksetting.logic.DCIDemoLogic;
import com.selnelor.quicksetting.logic.DolbyModeLogic;
import com.selnelor.quicksetting.logic.DynamicBLightLogic;
import com.selnelor.quicksetting.logic.EQLogic;
import com.selnelor.quicksetting.logic.JaldezaSourceModeLogic;
import com.selnelor.quicksetting.logic.MEMCDemoLogic;
import com.selnelor.quicksetting.logic.MEMCLogic;
import com.selnelor.quicksetting.logic.MenuOf3DDepthLogic;
import com.selnelor.quicksetting.logic.MenuOf3DLRSwitchLogic;
import com.selnelor.quicksetting.logic.MenuOf3DModeLogic;
import com.selnelor.quicksetting.logic.MenuOf3DTo2DLogic;
import com.selnelor.quicksetting.logic.MenuOf3DViewLogic;
import com.selnelor.quicksetting.logic.NRDemoLogic;
import com.selnelor.quicksetting.logic.NetStateLogic;
import com.selnelor.quicksetting.logic.PictureModeLogic;
import com.selnelor.quicksetting.logic.Quick3DModeLogic;
import com.selnelor.quicksetting.logic.QuickFreezeModeLogic;
import com.selnelor.quicksetting.logic.QuickPictureAspectModeLogic;
import com.selnelor.quicksetting.logic.QuickPictureModeLogic;
import com.selnelor.quicksetting.logic.QuickSoundModeLogic;
import com.selnelor.quicksetting.logic.SPDIFDelayLogic;
import com.selnelor.quicksetting.logic.SPDIFLogic;
import com.selnelor.quicksetting.logic.SRDemoLogic;
import com.selnelor.quicksetting.logic.SRSLogic;
import com.selnelor.quicksetting.logic.SWSLogic;
import com.selnelor.quicksetting.logic.SaturationLogic;
import com.selnelor.quicksetting.logic.SharpnessDemoLogic;
import com.selnelor.quicksetting.logic.SharpnessLogic;
import com.selnelor.quicksetting.logic.SignalListenerLogic;
import com.selnelor.quicksetting.logic.SleepModeLogic;
import com.selnelor.quicksetting.logic.SoundHangModeLogic;
import com.selnelor.quicksetting.logic.SoundModeLogic;
import com.selnelor.quicksetting.logic.SubWooferLogic;
import com.selnelor.quicksetting.logic.SubWooferVolLogic;

public class LogicFactory {
	private static final String TAG = "LogicFactory";
	/**
	 * Shared by every logic this factory creates and held for the factory's lifetime.
	 */
	private Context mContext;
	
	/**
	 * Stores the context without checking it, so a null context is handed on to every logic built
	 * later.
	 */
	public LogicFactory(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns a new logic for the category/item pair. For example, (1, 2) gives BalanceLogic,
	 * while category 6, or item 7 under 3D, matches no case and returns null.
	 */
	public InterfaceLogic createLogic(int category, int item) {
		Log.d(TAG, "category = " + category + ";item=" + item);

		// Stays null unless a case below matches, since neither the outer nor the inner switches
		// have a default branch.
		InterfaceLogic mLogic = null;
		
		switch (category) {
		case 0: {// Picture
			switch (item) {
			case 0:
				mLogic = new PictureModeLogic(mContext);
				break;
			case 1:
				mLogic = new MEMCLogic(mContext);
				break;
			case 2:
				mLogic = new BrightnessLogic(mContext);
				break;
			case 3:
				mLogic = new ContrastLogic(mContext);
				break;
			case 4:
				mLogic = new SaturationLogic(mContext);
				break;
			case 5:
				mLogic = new SharpnessLogic(mContext);
				break;
			case 6:
				mLogic = new AspectLogic(mContext);
				break;
			}
			// Without this break, control would fall into the audio block, and its inner switch
			// could overwrite mLogic with an audio logic for the same item number.
			break;
		}
		case 1: {// Audio
			switch (item) {
			case 0:
				mLogic = new SoundModeLogic(mContext);
				break;
			case 1:
				mLogic = new EQLogic(mContext);
				break;
			case 2:
				mLogic = new BalanceLogic(mContext);
				break;
			case 3:
				mLogic = new SRSLogic(mContext);
				break;
			case 4:
				mLogic = new SWSLogic(mContext);
				break;
			case 5:
				mLogic = new AVCLogic(mContext);
				break;
			case 6:
				mLogic = new SPDIFLogic(mContext);
				break;
			case 7:
				mLogic = new SPDIFDelayLogic(mContext);
				break;
			case 8:
				mLogic = new SubWooferLogic(mContext);
				break;
			case 9:
				mLogic = new SubWooferVolLogic(mContext);
				break;
			case 10:
				mLogic = new SoundHangModeLogic(mContext);
				break;
			case 11:

				mLogic = new DolbyModeLogic(mContext);
				break;
			case 12:
				// The final inner case needs no break, because the inner switch ends right after
				// it and the outer break follows.
				mLogic = new ARCLogic(mContext);
			}
			break;
		}
		case 2: {// 3D
			switch (item) {
			case 0:
				mLogic = new MenuOf3DModeLogic(mContext);
				break;
			case 1:
				mLogic = new MenuOf3DLRSwitchLogic(mContext);
				break;
			case 2:
				mLogic = new MenuOf3DTo2DLogic(mContext);
				break;
			case 3:
				mLogic = new MenuOf3DDepthLogic(mContext);
				break;
			case 4:
				mLogic = new MenuOf3DViewLogic(mContext);
				break;
			}
			break;
		}
		case 3: {// Others
			switch (item) {
			case 0:
				mLogic = new DynamicBLightLogic(mContext);
				break;
			case 1:
				mLogic = new BacklightLogic(mContext);
				break;
			case 2:
				mLogic = new SignalListenerLogic(mContext);
				break;
			}
			break;
		}
		case 4: {// Demo
			switch (item) {
			case 0:
				mLogic = new MEMCDemoLogic(mContext);
				break;
			case 1:
				mLogic = new ColorDemoLogic(mContext);
				break;
			case 2:
				mLogic = new NRDemoLogic(mContext);
				break;
			case 3:
				mLogic = new SharpnessDemoLogic(mContext);
				break;
			case 4:
				mLogic = new DCIDemoLogic(mContext);
				break;
			case 5:
				mLogic = new SRDemoLogic(mContext);
				break;
			case 6:
				mLogic = new DBDRDemoLogic(mContext);
				break;
			}
			break;
		}
		case 5: {// Network
			switch (item) {
			case 0:
				// Only item 0 is mapped under network, so any other item returns null.
				mLogic = new NetStateLogic(mContext);
			}
			break;
		}
		}
		// Callers receive a fresh instance on every call, and nothing is retained by the factory.
		return mLogic;

	}

	/**
	 * Maps a single quick-menu id to a fresh logic. Ids 1 to 8 are mapped, so 0, negatives and 9
	 * upward return null. Id 6 builds AspectLogic, the same class createLogic returns for category
	 * 0 item 6, rather than a Quick-prefixed variant.
	 */
	public InterfaceLogic createLogicQuickly(int id) {
		Log.d(TAG, "createLogicQuickly id = " + id);
		InterfaceLogic logic = null;
		switch (id) {
		case 1:
			logic = new QuickPictureModeLogic(mContext);
			break;
		case 2:
			logic = new QuickSoundModeLogic(mContext);
			break;
		case 3:
			logic = new QuickPictureAspectModeLogic(mContext);
			break;
		case 4:
			logic = new Quick3DModeLogic(mContext);
			break;
		case 5:
			logic = new JaldezaSourceModeLogic(mContext);
			break;
		case 6:
			logic = new AspectLogic(mContext);
			break;
		case 7:
			 logic = new SleepModeLogic(mContext);
			 break;
		case 8:
			logic = new QuickFreezeModeLogic(mContext);
			break;
		// Unmapped ids land here and leave logic null.
		default:
			break;
		}
		return logic;
	}
}
