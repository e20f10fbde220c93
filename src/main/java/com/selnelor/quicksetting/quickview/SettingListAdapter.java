/*
 * Backs a list of setting titles: setList wraps each string in a map under the key "text", and
 * getView shows that text and colours each row white or grey. The grey rows depend on the parent
 * SettingMenuView's focus index and on live audio, 3D and signal values fetched for every row
 * drawn, so each redraw reflects the current state.
 */
package com.selnelor.quicksetting.quickview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.interfaces.AudioInterface;
import com.selnelor.quicksetting.interfaces.InterfaceValueMaps;
import com.selnelor.quicksetting.interfaces.SourceManagerInterface;
import com.selnelor.quicksetting.interfaces.Video3DInterface;
import com.selnelor.quicksetting.logic.ARCLogic;
import com.selnelor.quicksetting.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingListAdapter extends BaseAdapter {

    /**
     * Each entry is a single-key map; getView reads only "text".
     */
    private ArrayList<Map<String, String>> mSettingItemDataList = new ArrayList<Map<String, String>>();

    private LayoutInflater mLinflater;

    private Context mContext;

    /**
     * Must be a SettingMenuView, because getView casts it to read the focus index.
     */
    private View mParent;

    public SettingListAdapter(Context context, View parent) {

        mContext = context;
        mParent = parent;

    }

    /**
     * Replaces the rows rather than appending; a null array throws after the list has already been
     * cleared.
     */
    public void setList(String[] strings) {
        mSettingItemDataList.clear();
        for (int i = 0; i < strings.length; i++) {
            Map<String, String> titleMap = new HashMap<String, String>();
            titleMap.put("text", strings[i]);
            mSettingItemDataList.add(titleMap);
        }

    }

    /**
     * Returns the adapter's own list, so changes made by callers affect it directly, without a
     * notify.
     */
    public ArrayList<Map<String, String>> getList() {
        return mSettingItemDataList;
    }

    @Override
    public int getCount() {
        if (mSettingItemDataList == null) {
            return 0;
        }
        return mSettingItemDataList.size();
    }

    @Override
    public Object getItem(int position) {

        return mSettingItemDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id equals its position, so ids change when the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int iSignalStatus = SourceManagerInterface.getSignalStatus();
        // A new row is inflated and its TextView cached in the tag once; recycled rows reuse the
        // cached TextView.
        if (convertView == null) {
            mLinflater = LayoutInflater.from(mContext);
            convertView = mLinflater.inflate(R.layout.menu_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.menuTxt = (TextView) convertView
                    .findViewById(R.id.menu_item_setting_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mSettingItemDataList != null
                && mSettingItemDataList.size() > position) {
            Map<String, String> map = mSettingItemDataList.get(position);
            viewHolder.menuTxt.setText(String.format(map.get("text")));
        }

        int[][] SPDIFOutput = InterfaceValueMaps.SPDIF_output;
        int passThrough_codes = AudioInterface.getSPDIFOutput();
        int Value_3D = Video3DInterface.get3dMode();

        // The SPDIF output code is looked up in the SPDIF_output table; an index of 0 greys row 7
        // below.
        int iSPDIFOutputTypeIndex = Util.getIndexFromArray(passThrough_codes,
                SPDIFOutput);

        int focusIndex = ((SettingMenuView) mParent).getFocusIndex();
        // Every branch sets a colour, since a recycled row keeps the colour of the row it last
        // showed. For focus index 1 the first matching test wins: row 9 is grey whenever the
        // subwoofer is off, and rows 8 and 9 are grey while ARC is on and supported.
        if (focusIndex == 1) {

            if (!AudioInterface.isSubWooferEnable() && position == 9) {

                viewHolder.menuTxt.setTextColor(Color.GRAY);
            } else if ((iSPDIFOutputTypeIndex == 0 && position == 7)) {
                viewHolder.menuTxt.setTextColor(Color.GRAY);
            } else if (((position == 8) || (position == 9))
                    && (ARCLogic.ARConoff == true)
                    && AudioInterface.isArcSupported()) {
                viewHolder.menuTxt.setTextColor(Color.GRAY);

            } else if (position == 12 && !AudioInterface.isArcSupported()) {

                viewHolder.menuTxt.setTextColor(Color.GRAY);

            } else if (AudioInterface.isSWSEnable() && position == 3) {
                viewHolder.menuTxt.setTextColor(Color.GRAY);
            } else if (AudioInterface.isSRSEnable() && position == 4) {
                viewHolder.menuTxt.setTextColor(Color.GRAY);
            } else {
                viewHolder.menuTxt.setTextColor(Color.WHITE);
            }
        } else if (focusIndex == 2) {
            // Example: a 3D value of 0 greys rows 1 to 4, and any value other than 2 greys row 1;
            // with a value of 2 every row is white.
            if ((Value_3D == 0) && (position >= 1) && (position <= 4)) {
                viewHolder.menuTxt.setTextColor(Color.GRAY);
            } else {
                if ((Value_3D != 2) && (position == 1)) {
                    viewHolder.menuTxt.setTextColor(Color.GRAY);
                } else {
                    viewHolder.menuTxt.setTextColor(Color.WHITE);
                }
            }
        } else if ((focusIndex == 0)) {
            // In focus index 0 only row 6 depends on the signal; focus indexes other than 0, 1 and
            // 2 leave all rows white.
            if (position == 6) {
                // Signal status 0 means the source signal is ready
                if (iSignalStatus == 0) {
                    viewHolder.menuTxt.setTextColor(Color.WHITE);
                } else {
                    viewHolder.menuTxt.setTextColor(Color.GRAY);
                }
            } else {
                viewHolder.menuTxt.setTextColor(Color.WHITE);
            }
        } else {
            viewHolder.menuTxt.setTextColor(Color.WHITE);
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView menuTxt;
    }

}
