/*
 * Feeds a list with one row per map from a caller-supplied list, each row showing the map's icon
 * and label. One position, set by setSelectView, gets a translucent blue background. Views are
 * recycled through a holder kept in each row's tag, so every getView call must set all the row's
 * state again.
 */
package com.selnelor.quicksetting.quickview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.quicksetting.R;

import java.util.List;
import java.util.Map;

/**
 * Each map supplies an icon under "image_1" and a label under "info".
 */
public class MyAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is kept, not copied, so changes to it show after the next
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> data;
    private Resources res;
    private Context mContext;
    /**
     * Starts at 0, so the first row is highlighted before setSelectView is ever called.
     */
    private int selectPos = 0;

    public MyAdapter(Context context, List<Map<String, Object>> data) {
        this.mContext = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change when the list is reordered.
        return position;
    }

    /**
     * Redraws every row. A pos outside the list highlights no row.
     */
    public void setSelectView(int pos) {
        selectPos = pos;
        // notifyDataSetChanged makes the list call getView again for the visible rows, which moves
        // the highlight.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is kept in the view tag, so recycled rows skip the findViewById calls.
        Zujian zujian = null;
        if (convertView == null) {
            zujian = new Zujian();
            // Inflating with a null parent means the layout_ attributes on the layout's root are
            // not applied.
            convertView = layoutInflater.inflate(R.layout.adapterlayout, null);
            zujian.source_select = (ImageView) convertView
                .findViewById(R.id.source_select);
            zujian.source_icon = (ImageView) convertView
                .findViewById(R.id.source_icon);
            zujian.source_name = (TextView) convertView
                .findViewById(R.id.source_name);
            convertView.setTag(zujian);
        } else {
            zujian = (Zujian) convertView.getTag();
        }
        // "image_1" must hold an Integer drawable id and "info" a String. A wrong type throws
        // ClassCastException.
        zujian.source_icon.setImageResource((Integer) data.get(position).get(
            "image_1"));
        zujian.source_name
            .setText((String) data.get(position).get("info"));
        if (selectPos == position) {
            // ARGB colour with alpha 0x99, about 60 % opacity. It highlights only the row at
            // selectPos.
            convertView.setBackgroundColor(0x992E83EB);
        } else {
            // Recycled rows may carry an earlier highlight, so every other row resets its colour
            // and background.
            zujian.source_name.setTextColor(android.graphics.Color.WHITE);
            convertView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
        return convertView;
    }

    /**
     * Holds the three child views of one row. They are filled once, when the row is first
     * inflated, and read back from the tag afterwards.
     */
    public final class Zujian {
        public ImageView source_icon;
        public ImageView source_select;
        public TextView source_name;
    }
}
