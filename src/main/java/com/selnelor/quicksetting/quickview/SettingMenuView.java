/*
 * Shows a row of five setting tabs with a vertical option list under them, as an overlay view
 * added and removed through the UIService that is also its Context. Key events on the list drive
 * everything: left/right (and keypad volume keys) change the focused tab, and up/down wrap around
 * the list. Each tab change calls refreshDataAndLocation, which posts a message to listHandler to
 * load that tab's string array into the adapter, recolors the tab labels and slides the list
 * container and focus image under the focused tab. onItemSelected skips rows that do not apply to
 * the current audio, 3D or signal state, using the direction recorded by the key listener. A
 * 10-second message on mHandler removes the view unless delay() restarts it.
 */
package com.selnelor.quicksetting.quickview;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.UIService;
import com.selnelor.quicksetting.factory.LogicFactory;
import com.selnelor.quicksetting.interfaces.AudioInterface;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;
import com.selnelor.quicksetting.interfaces.SourceManagerInterface;
import com.selnelor.quicksetting.interfaces.Video3DInterface;
import com.selnelor.quicksetting.interfaces.ViewAddableInterface;
import com.selnelor.quicksetting.logic.ARCLogic;
import com.selnelor.quicksetting.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingMenuView extends RelativeLayout implements ViewAddableInterface {
	private Context mContext;
	private UIService mUiService;
	private LogicFactory mLogicFactory = null;
	/**
	 * Parallel lists indexed by tab: entry i of each feeds tab view i in menuItemLay, five entries
	 * each.
	 */
	private List<String> mNameList = new ArrayList<String>();
	private List<Integer> mImgList = new ArrayList<Integer>();
	private ArrayList<Map<String, String>> mSettingDataList = new ArrayList<Map<String, String>>();

	private ListView menuOptionsListView;
	private LinearLayout menuItemLay;

	private ImageView mFocusImg;
	private LinearLayout menuContainerLay;
	private LinearLayout upArrowLayout;
	private LinearLayout downArrowLayout;
	private SettingListAdapter mSettingListAdapter;
	private boolean isAddedToWmanager = false;
	/**
	 * Direction of the last vertical key, set by the key listener and read by onItemSelected to
	 * keep skipping in the same direction.
	 */
	private boolean isKeyDpadUp = false;

	/**
	 * Last selected row, restored by refreshDataAndLocation and reset to 0 whenever the tab
	 * changes.
	 */
	private int mPosition;
	/**
	 * Positions in refreshDataAndLocation use measured widths, which are zero before layout, so
	 * the first window focus gain does the initial placement.
	 */
	private boolean isFirst = true;
	/**
	 * Focused tab, 0 to 4; also sent as the message arg1 that picks the list's string array.
	 */
	private int mFocusIndex = 0;
	/**
	 * Compared with the input device name; keys from that device are remapped or consumed.
	 */
	private static final String KEY_PAD = "Hi Keypad";

	@SuppressLint("InflateParams")
	public SettingMenuView(Context context) {
		super(context);
		mContext = context;
		// The context must be a UIService or this cast throws ClassCastException.
		mUiService = (UIService) context;
		LayoutInflater.from(mContext).inflate(R.layout.setting_menu, this);

		mLogicFactory = new LogicFactory(mContext);

		menuOptionsListView = (ListView) findViewById(R.id.menu_options_list);

		menuItemLay = (LinearLayout) findViewById(R.id.menu_item_lay);
		mFocusImg = (ImageView) findViewById(R.id.setting_menu_focus_img);

		menuContainerLay = (LinearLayout) findViewById(R.id.menu_containerlayout);
		upArrowLayout = (LinearLayout) findViewById(R.id.up_arrow_lay);
		downArrowLayout = (LinearLayout) findViewById(R.id.down_arrow_lay);

		// Order matters: addData fills the lists, addSettingItem builds the tab views from them,
		// and initListView needs those views and loads tab 0's array.
		addData();
		addSettingItem();
		initListView();
	}

	/**
	 * Neither of these constructors inflates the layout or sets any field; only the Context
	 * constructor builds the menu.
	 */
	public SettingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getFocusIndex() {
		return mFocusIndex;
	}

	/**
	 * No range check: an index above 4 makes getChildAt return null and refreshDataAndLocation
	 * throws NullPointerException.
	 */
	public void setFocusIndex(int index) {
		this.mFocusIndex = index;
		refreshData();
		refreshDataAndLocation(mFocusIndex);
	}

	/**
	 * Any message removes the whole menu; delay() and sendDisappearMsg post what 0 to use it as an
	 * auto-dismiss timer.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mUiService.removeView(SettingMenuView.this);
		}
	};

	private void addData() {
		mNameList.add(getResources().getString(R.string.setting_iamge));
		mNameList.add(getResources().getString(R.string.setting_voice));
		mNameList.add(getResources().getString(R.string.setting_3d));
		mNameList.add(getResources().getString(R.string.setting_senior));
		mNameList.add(getResources().getString(R.string.setting_market));

		mImgList.add(R.drawable.icon_img);
		mImgList.add(R.drawable.icon_voice);
		mImgList.add(R.drawable.icon_3d);
		mImgList.add(R.drawable.icon_senior);
		mImgList.add(R.drawable.icon_mall);

	}

	/**
	 * Rebuilds only the names; the icons and the inflated tab views stay, and
	 * refreshDataAndLocation copies the names into the tab labels.
	 */
	private void refreshData() {
		mNameList.clear();
		mNameList.add(getResources().getString(R.string.setting_iamge));
		mNameList.add(getResources().getString(R.string.setting_voice));
		mNameList.add(getResources().getString(R.string.setting_3d));
		mNameList.add(getResources().getString(R.string.setting_senior));
		mNameList.add(getResources().getString(R.string.setting_market));
	}

	@SuppressLint("InflateParams")
	private void addSettingItem() {
		// One tab view per icon, added at index i so that child i matches list entry i; mNameList
		// must hold at least as many entries as mImgList.
		for (int i = 0; i < mImgList.size(); i++) {
			View itemView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_setting_item, null);
			TextView menuItemTxt = (TextView) itemView.findViewById(R.id.menu_item_txt);
			ImageView menuItemImg = (ImageView) itemView.findViewById(R.id.menu_item_img);

			menuItemTxt.setText(mNameList.get(i));
			menuItemImg.setBackgroundResource(mImgList.get(i));

			menuItemLay.addView(itemView, i);
		}

	}

	/**
	 * Works from mFocusIndex. The message is handled later on the looper, so the list array
	 * changes after this method returns.
	 */
	protected void refreshDataAndLocation(int index) {
		long currentTime = System.currentTimeMillis();
		Message msg = new Message();
		msg.arg1 = mFocusIndex;
		listHandler.sendMessage(msg);
		for (int i = 0; i < mImgList.size(); i++) {
			((TextView) menuItemLay.getChildAt(i).findViewById(R.id.menu_item_txt)).setText(mNameList.get(i));
			((TextView) menuItemLay.getChildAt(i).findViewById(R.id.menu_item_txt)).setTextColor(Color.WHITE);
		}
		((TextView) menuItemLay.getChildAt(mFocusIndex).findViewById(R.id.menu_item_txt)).setTextColor(getResources().getColor(R.color.setting_item_focus));
		// Centers the container under the focused tab; e.g. tab x 200, row x 50, tab width 100,
		// container width 300 gives 200 + 50 + 50 - 150 = 150.
		menuContainerLay.setX(menuItemLay.getChildAt(mFocusIndex).getX() + menuItemLay.getX() + menuItemLay.getChildAt(mFocusIndex).getWidth() / 2
				- menuContainerLay.getWidth() / 2);
		mFocusImg.setX(menuItemLay.getChildAt(mFocusIndex).getX() + menuItemLay.getX() + menuItemLay.getChildAt(mFocusIndex).getWidth() / 2 - mFocusImg.getWidth() / 2);
		menuOptionsListView.setSelection(mPosition);
	}

	/**
	 * String array the adapter currently shows, replaced by listHandler on each tab change.
	 */
	private String[] mItems;

	private void initListView() {
		mSettingListAdapter = new SettingListAdapter(mContext, SettingMenuView.this);
		mItems = mContext.getResources().getStringArray(R.array.setting_menu_img);
		mSettingListAdapter.setList(mItems);
		menuOptionsListView.setAdapter(mSettingListAdapter);

		menuOptionsListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each check below matches a tab and row that does not apply in the current state
				// and moves the selection one more row the way the user was going. For example, on
				// tab 1 moving down onto row 7 while spdifSelect is 0 selects row 8.
				int mode;
				int[][] mSPDIFOutput = InterfaceValueMaps.SPDIF_output;
				mode = AudioInterface.getSPDIFOutput();
				// Index of the current mode within the SPDIF_output table.
				int spdifSelect = Util.getIndexFromArray(mode, mSPDIFOutput);
				if (mFocusIndex == 1 && position == 7 && spdifSelect == 0) {
					if (isKeyDpadUp) {
						menuOptionsListView.setSelection(6);
					} else {
						menuOptionsListView.setSelection(8);
					}
				}
				if (mFocusIndex == 1 && position == 9 && !AudioInterface.isSubWooferEnable()) {
					if (isKeyDpadUp) {
						menuOptionsListView.setSelection(8);
					} else {
						menuOptionsListView.setSelection(10);
					}
				}
				if (mFocusIndex == 1 && position == 3 && AudioInterface.isSWSEnable()) {
					if (isKeyDpadUp) {
						menuOptionsListView.setSelection(2);
					} else {
						menuOptionsListView.setSelection(4);
					}
				}
				if (mFocusIndex == 1 && position == 4 && AudioInterface.isSRSEnable()) {
					if (isKeyDpadUp) {
						menuOptionsListView.setSelection(3);
					} else {
						menuOptionsListView.setSelection(5);
					}
				}
				// When this skip applies, the else branch is not run, so mPosition and the arrow
				// images keep their previous values.
				if (mFocusIndex == 2 && position == 1 && Video3DInterface.get3dMode() != 2) {
					if (isKeyDpadUp) {
						menuOptionsListView.setSelection(0);
					} else {
						menuOptionsListView.setSelection(2);
					}

				} else {
					if (mFocusIndex == 2 && (position == 8 || position == 9) && ARCLogic.ARConoff && AudioInterface.isArcSupported()) {
						if (isKeyDpadUp) {
							menuOptionsListView.setSelection(7);
						} else {
							menuOptionsListView.setSelection(10);
						}
					}
					// Row 12 is last on tab 1 here, so moving down past it wraps to row 0.
					if (mFocusIndex == 1 && position ==12 && !AudioInterface.isArcSupported()) {
						if (isKeyDpadUp) {
							menuOptionsListView.setSelection(11);
						} else {
							menuOptionsListView.setSelection(0);
						}
					}
					int sigstat = SourceManagerInterface.getSignalStatus();
					// Row 6 on tab 0 is skipped whenever the signal status is non-zero; moving
					// down wraps to 0.
					if (mFocusIndex == 0 && position == 6  && sigstat != 0) {
						if (isKeyDpadUp) {
							menuOptionsListView.setSelection(5);
						} else {
							menuOptionsListView.setSelection(0);
						}
					}
					mPosition = position;
					// Up arrow dims on the first row and down arrow on the last, e.g. with 10 rows
					// position 9 dims the down arrow.
					if (position == 0) {
						upArrowLayout.setBackgroundResource(R.drawable.listview_up_no);
					} else {
						upArrowLayout.setBackgroundResource(R.drawable.listview_up);
					}

					if (position + 1 == mSettingListAdapter.getCount()) {
						downArrowLayout.setBackgroundResource(R.drawable.listview_down_no);
					} else {
						downArrowLayout.setBackgroundResource(R.drawable.listview_down);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		menuOptionsListView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Runs for both key down and key up: on tab 2 with 3D mode 0 vertical keys are
				// consumed so the list cannot move; otherwise the direction is recorded.
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					if (mFocusIndex == 2 && Video3DInterface.get3dMode() == 0) {
						return true;
					}
					isKeyDpadUp = true;
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (mFocusIndex == 2 && Video3DInterface.get3dMode() == 0) {
						return true;
					}
					isKeyDpadUp = false;
					break;
				}

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						// Tab moves are clamped to 0..size-1, reset the row to 0 and restart the
						// dismiss timer even when the tab did not change.
						if (mFocusIndex > 0) {
							mPosition = 0;
							mFocusIndex--;
							refreshDataAndLocation(mFocusIndex);
						}
						delay();
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (mFocusIndex < mNameList.size() - 1) {
							mFocusIndex++;
							mPosition = 0;
							refreshDataAndLocation(mFocusIndex);
						}
						delay();
						break;
					case KeyEvent.KEYCODE_VOLUME_UP:
						// Only keypad volume keys are consumed as tab moves; from other devices
						// they pass through unhandled.
						if (KEY_PAD.equals(event.getDevice().getName())) {
							if (mFocusIndex < mNameList.size() - 1) {
								mFocusIndex++;
								mPosition = 0;
								refreshDataAndLocation(mFocusIndex);
							}
							delay();
							return true;
						}
						break;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						if (KEY_PAD.equals(event.getDevice().getName())) {
							if (mFocusIndex > 0) {
								mPosition = 0;
								mFocusIndex--;
								refreshDataAndLocation(mFocusIndex);
							}
							delay();
							return true;
						}
						break;
					case KeyEvent.KEYCODE_CHANNEL_UP:
						if (KEY_PAD.equals(event.getDevice().getName())) {
							// Re-injected as a directional key so the keypad's channel keys move
							// through the list like the D-pad.
							sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP);
							return true;
						}
						break;
					case KeyEvent.KEYCODE_CHANNEL_DOWN:
						if (KEY_PAD.equals(event.getDevice().getName())) {
							sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN);
							return true;
						}
						break;
					// vendor-specific key code of the keypad
					case 2002:
						if (KEY_PAD.equals(event.getDevice().getName())) {
							sendKeyEvent(KeyEvent.KEYCODE_ENTER);
							return true;
						}
						break;
					}
				}

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
						// Wraps from the first row to the last and back; returning false leaves
						// the key to the ListView's own handling.
						if (menuOptionsListView.getSelectedItemPosition() == 0) {
							menuOptionsListView.setSelection(mSettingListAdapter.getCount() - 1);
						}
						delay();
						return false;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if (menuOptionsListView.getSelectedItemPosition() == mSettingListAdapter.getCount() - 1) {
							menuOptionsListView.setSelection(0);
						}
						delay();
						return false;
					case KeyEvent.KEYCODE_BACK:
						mUiService.removeView(SettingMenuView.this);
						break;
					}
					delay();
				}
				return false;
			}
		});

		menuOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows whose logic has no widget list ignore the click; otherwise all overlay
				// views are replaced by a detail view titled with the row's "text" entry.
				if (mLogicFactory.createLogic(mFocusIndex, position).getWidgetList() != null) {
					CustomSettingView settingView = new CustomSettingView(mUiService, mSettingListAdapter.getList().get(position).get("text"), mLogicFactory.createLogic(
							mFocusIndex, position));
					mUiService.removeAllViews();
					mUiService.createView(settingView);
				}
			}
		});

		menuOptionsListView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					menuOptionsListView.setSelection(mSettingDataList.size());
				}
			}
		});
	}

	/**
	 * Removing before re-posting keeps one pending dismiss, so the menu closes 10 seconds after
	 * the last call.
	 */
	public void delay() {
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 10000L);
	}

	/**
	 * Hides the menu while another window has focus; on regaining it, tab 1 is redrawn so its
	 * state-dependent rows reflect current settings.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus == false) {
			this.setVisibility(View.INVISIBLE);
		} else {
			this.setVisibility(View.VISIBLE);
			if (mFocusIndex == 1) {
				mSettingListAdapter.notifyDataSetChanged();
			}
			delay();
			if (isFirst) {
				mFocusImg.setX(menuItemLay.getX() + menuItemLay.getChildAt(0).getWidth() / 2 - mFocusImg.getWidth() / 2);
				refreshDataAndLocation(mFocusIndex);
			}
		}
		// Cleared on any focus change, including a loss, so a first loss skips the initial
		// placement.
		isFirst = false;
	}

	@Override
	public boolean isAddedToWmanager() {
		return isAddedToWmanager;
	}

	@Override
	public void setAddedToWmanager(boolean isAddedToWmanager) {
		this.isAddedToWmanager = isAddedToWmanager;
	}

	@Override
	public void removeMsg() {
		mHandler.removeMessages(0);
	}

	/**
	 * Dimension resources are floats in pixels; the int cast drops any fraction.
	 */
	@Override
	public int getViewAddableX() {
		return (int) getResources().getDimension(R.dimen.setting_menu_x);
	}

	@Override
	public int getViewAddableY() {
		return (int) getResources().getDimension(R.dimen.setting_menu_y);
	}

	@Override
	public int getViewAddableWidth() {
		return (int) getResources().getDimension(R.dimen.setting_menu_width);
	}

	@Override
	public int getViewAddableHeight() {
		return (int) getResources().getDimension(R.dimen.setting_menu_height);
	}

	/**
	 * Does not remove an earlier pending message, so two may be queued; whichever comes first
	 * removes the view.
	 */
	@Override
	public void sendDisappearMsg() {
		mHandler.sendEmptyMessageDelayed(0, 10000L);
	}

	/**
	 * Instrumentation.sendKeyDownUpSync cannot run on the main thread, so each key gets its own
	 * thread; failures are only printed.
	 */
	public void sendKeyEvent(final int keyCode) {

		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * arg1 picks the array for the focused tab; a value outside 0..4 keeps the current array but
	 * still resets the adapter.
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				mItems = mContext.getResources().getStringArray(R.array.setting_menu_img);
				break;
			case 1:
				mItems = mContext.getResources().getStringArray(R.array.setting_menu_voice);
				break;
			case 2:

				mItems = mContext.getResources().getStringArray(R.array.menuof3D_set_arrays);
				break;
			case 3:
				mItems = mContext.getResources().getStringArray(R.array.setting_menu_senior);
				break;
			case 4:
				mItems = mContext.getResources().getStringArray(R.array.demo_mode_arrays);
				break;
			}
			mSettingListAdapter.setList(mItems);
			mSettingListAdapter.notifyDataSetChanged();
		}
	};
}
