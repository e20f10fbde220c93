/*
 * Builds the source-list rows from the parsed UI config: a header, then one row per known source
 * sorted by its order, then a footer. Each source row uses the index from SOURCES as both its row
 * key and its widget type. Reading returns the TV's current input source, and writing switches the
 * TV to the value passed, in full window. A config name missing from NAMES gets no row.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;
import android.util.Log;

import com.selnelor.quicksetting.R;
import com.selnelor.quicksetting.interfaces.SourceManagerInterface;
import com.selnelor.quicksetting.model.WidgetType;
import com.selnelor.quicksetting.util.Util;
import com.selnelor.quicksetting.xmlconfig.Source;
import com.selnelor.quicksetting.xmlconfig.UiConfigXmlParse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Quick id 5: the source list. The first and last widget are the list's header and footer; each
 * one between is a source shown by uiconfig.xml, in its order, with its name, icon and source
 * index (getType). Setting one switches the TV to it.
 */
public class JaldezaSourceModeLogic extends BaseLogic {
    private static final String TAG = "JaldezaSourceModeLogic";
    /**
     * Names are matched with List.indexOf, so they must equal Source.getName() exactly, case
     * included. Position i here picks row i of SOURCES, so both arrays must keep the same length
     * and order.
     */
    private static final String[] NAMES = { "ATV", "DTV", "AV", "AV1", "AV2", "VGA", "VGA1",
            "VGA2", "YPBPR", "HDMI1", "HDMI2", "HDMI3", "FRONT", "OPS", "DP" };
    /** Per name: source index, name string, icon. */
    private static final int[][] SOURCES = {
            { 0, R.string.source_list_atv, R.drawable.palicon },
            { 2, R.string.source_list_dtv, R.drawable.numbericon },
            { 3, R.string.source_list_av, R.drawable.avicon },
            { 3, R.string.source_list_av1, R.drawable.avicon },
            { 4, R.string.source_list_av2, R.drawable.avicon },
            { 6, R.string.source_list_vga, R.drawable.vgaicon },
            { 6, R.string.source_list_vga1, R.drawable.vgaicon },
            { 7, R.string.source_list_vga2, R.drawable.vgaicon },
            { 8, R.string.source_list_ypbpr, R.drawable.fenicon },
            { 10, R.string.source_list_hdmi1, R.drawable.hdmiicon },
            { 11, R.string.source_list_hdmi2, R.drawable.hdmiicon },
            { 12, R.string.source_list_hdmi3, R.drawable.hdmiicon },
            { 13, R.string.source_list_front, R.drawable.hdmiicon },
            { 14, R.string.source_list_ops, R.drawable.opsicon },
            { 15, R.string.source_list_dp, R.drawable.dpicon } };

    public JaldezaSourceModeLogic(Context context) {
        super(context);
        // Type -1 can never equal a source index in SOURCES, which all lie in 0..15, so the header
        // never matches a source.
        addWidget(mContext.getString(R.string.source_list_title)).setType(-1);
        // The copy lets the sort reorder a list of this class's own, leaving the list from
        // UiConfigXmlParse as it was.
        List<Source> sources = new ArrayList<Source>(UiConfigXmlParse.getSourceList());
        Collections.sort(sources, new Comparator<Source>() {
            @Override
            public int compare(Source a, Source b) {
                // Ascending by order. For example, orders 3 and 1 give 2, which is positive, so
                // the order-1 source comes first. Collections.sort is stable, so equal orders keep
                // their config order.
                return a.getOrder() - b.getOrder();
            }
        });
        List<String> names = Arrays.asList(NAMES);
        for (Source source : sources) {
            int i = names.indexOf(source.getName());
            // An unknown name is only logged. The header and footer are still added around the
            // rows that remain.
            if (i < 0) {
                Log.w(TAG, "unknown source " + source.getName());
                continue;
            }
            int index = SOURCES[i][0];
            // Util.isCusName chooses, by source index, between the config's custom name and the
            // string resource. The options array is null.
            WidgetType widget = addRow(Util.isCusName(index) ? source.getCusName()
                    : mContext.getString(SOURCES[i][1]), null, index);
            // The type repeats the row key, so a row's source index can be read from the widget
            // itself.
            widget.setType(index);
            widget.setmWidgetImage(SOURCES[i][2]);
        }
        addWidget(mContext.getString(R.string.source_bottom_title)).setType(-1);
    }

    @Override
    protected int getValue(int key) {
        // The key is ignored, so every row reads the same current source.
        return SourceManagerInterface.getCurrentTvInputSource();
    }

    @Override
    protected void setValue(int key, int source) {
        // The key is not used. The value passed is switched to directly, and mContext is handed
        // along with it.
        SourceManagerInterface.switchSourceFullWindow(source, mContext);
    }
}
