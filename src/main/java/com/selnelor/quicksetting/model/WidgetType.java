/*
 * Holds one row's display data plus the accessor callbacks that link it to the TV.
 * CustomSettingView builds a ProgressView for a row that has a progress accessor and a
 * SelectorView for every other row. All fields are plain: each setter stores the value or
 * reference it is given, and each getter returns it unchanged.
 */
package com.selnelor.quicksetting.model;

/**
 * One setting row of a logic object: its name, its options (string ids) or its progress range,
 * and the accessors that read and write the value on the TV.
 */
public class WidgetType {

    /**
     * Reads and writes an option setting as an index into getData().
     */
    public interface AccessSysValueInterface {
        public int getSysValue();

        public void setSysValue(int value);
    }

    /**
     * Reads and writes a level setting in 0..getMaxProgress().
     */
    public interface AccessProgressInterface {
        public int getProgress();

        public void setProgress(int progress);
    }

    /**
     * A row view that shows one WidgetType and can redraw it from the TV.
     */
    public interface Refreshable {
        /**
         * CustomSettingView calls this on every row whenever its refresh handler gets a message.
         */
        public void refreshUI();

        public WidgetType getWidgetType();

        public boolean getIsFocus();
    }

    private String mName;
    /**
     * Starts at 0. JaldezaSourceModeLogic stores the source index here, and -1 for its header and
     * footer.
     */
    private int mType;
    /**
     * The array is stored and returned as it is, not copied, so later changes by the caller show
     * up in the row.
     */
    private int[] mData;
    /**
     * Starts true. NetStateLogic clears it to make its rows read-only.
     */
    private boolean mEnable = true;
    /**
     * Starts at 100 and holds only what setMaxProgress stores.
     */
    private int mMaxProgress = 100;
    /**
     * Starts at 0 and holds only what setOffset stores.
     */
    private int mOffset = 0;
    /**
     * A drawable id, 0 until set. JaldezaSourceModeLogic sets the source icons.
     */
    private int mWidgetImage;
    private AccessSysValueInterface mAccessSysValueInterface;
    /**
     * A non-null value is what makes CustomSettingView treat the row as a level.
     */
    private AccessProgressInterface mAccessProgressInterface;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int[] getData() {
        return mData;
    }

    public void setData(int[] data) {
        mData = data;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public int getmWidgetImage() {
        return mWidgetImage;
    }

    public void setmWidgetImage(int widgetImage) {
        mWidgetImage = widgetImage;
    }

    public AccessSysValueInterface getmAccessSysValueInterface() {
        return mAccessSysValueInterface;
    }

    public void setmAccessSysValueInterface(AccessSysValueInterface accessSysValueInterface) {
        mAccessSysValueInterface = accessSysValueInterface;
    }

    public AccessProgressInterface getmAccessProgressInterface() {
        return mAccessProgressInterface;
    }

    public void setmAccessProgressInterface(AccessProgressInterface accessProgressInterface) {
        mAccessProgressInterface = accessProgressInterface;
    }
}
