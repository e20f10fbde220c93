/*
 * A ListView subclass with no behaviour of its own; its three constructors forward to ListView's,
 * so it can be built in code or inflated from XML.
 */
package com.selnelor.quicksetting.quickview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WiFiListView extends ListView {

    private int lastSelectItem;

    public WiFiListView(Context context) {
        super(context);

    }

    public WiFiListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WiFiListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
