/*
 * Gives each logic class a list of widget rows and one pair of abstract methods, getValue and
 * setValue, keyed by an int the subclass picks. The add methods create a WidgetType, append it to
 * the list in call order and attach an accessor. That accessor captures the key and calls back
 * into getValue/setValue. A subclass constructor therefore only chooses rows and keys and never
 * writes accessors. The handler given later through setHandler is used only by refresh.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.selnelor.quicksetting.factory.InterfaceLogic;
import com.selnelor.quicksetting.model.WidgetType;
import com.selnelor.quicksetting.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the logic classes: the widget list, the refresh handler, and rows whose
 * accessors read and write the TV through getValue/setValue with a key the subclass chooses.
 */
public abstract class BaseLogic implements InterfaceLogic {
    private static final String TAG = "BaseLogic";
    protected Context mContext;
    protected Handler mHandler;
    protected List<WidgetType> mWidgetList = new ArrayList<WidgetType>();

    public BaseLogic(Context context) {
        mContext = context;
    }

    /** The device value of the setting that key names. */
    protected abstract int getValue(int key);

    /** Writes a device value to the setting that key names. */
    protected abstract void setValue(int key, int value);

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public List<WidgetType> getWidgetList() {
        // Returns the live list rather than a copy, so rows added later are visible to whoever
        // holds it.
        return mWidgetList;
    }

    protected String[] getArray(int arrayId) {
        return mContext.getResources().getStringArray(arrayId);
    }

    /** Asks the panel to redraw every row, after a change that moves other rows. */
    protected void refresh() {
        // Refresh calls made before setHandler has supplied a handler are dropped.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    protected WidgetType addWidget(String name) {
        WidgetType widget = new WidgetType();
        widget.setName(name);
        mWidgetList.add(widget);
        return widget;
    }

    /**
     * An option row over a map {device value, label}: the accessor's value is the map's row.
     */
    protected WidgetType addOption(String name, final int[][] map, final int key) {
        WidgetType widget = addWidget(name);
        widget.setData(Util.createArrayOfParameters(map));
        widget.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int getSysValue() {
                // Converts a device value to a row. With sound_mode, device mode 3 becomes row 3;
                // with system_sleep, 30 minutes becomes row 2.
                return Util.getIndexFromArray(getValue(key), map);
            }

            @Override
            public void setSysValue(int index) {
                Log.d(TAG, "key " + key + " set " + map[index][0]);
                // Converts a row back to a device value. index must be a valid row of map, or the
                // array access throws.
                setValue(key, map[index][0]);
            }
        });
        return widget;
    }

    /**
     * An option row whose accessor passes values through unchanged.
     */
    protected WidgetType addRow(String name, int[] data, final int key) {
        WidgetType widget = addWidget(name);
        widget.setData(data);
        widget.setmAccessSysValueInterface(new WidgetType.AccessSysValueInterface() {
            @Override
            public int getSysValue() {
                // Unlike addOption, the device value and the widget's value are the same number in
                // both directions.
                return getValue(key);
            }

            @Override
            public void setSysValue(int value) {
                Log.d(TAG, "key " + key + " set " + value);
                setValue(key, value);
            }
        });
        return widget;
    }

    /**
     * A level row in 0..max, shown with offset added.
     */
    protected WidgetType addLevel(String name, int max, int offset, final int key) {
        WidgetType widget = addWidget(name);
        widget.setMaxProgress(max);
        // The offset is only stored on the widget; getProgress and setProgress still carry the raw
        // 0..max value.
        widget.setOffset(offset);
        widget.setmAccessProgressInterface(new WidgetType.AccessProgressInterface() {
            @Override
            public int getProgress() {
                return getValue(key);
            }

            @Override
            public void setProgress(int progress) {
                setValue(key, progress);
            }
        });
        return widget;
    }
}
