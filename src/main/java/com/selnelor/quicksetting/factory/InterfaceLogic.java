/*
 * Contract for every setting logic: it takes a Handler and lists its widget types.
 */
package com.selnelor.quicksetting.factory;

import android.os.Handler;

import com.selnelor.quicksetting.model.WidgetType;

import java.util.List;

public interface InterfaceLogic {
	public void setHandler(Handler handler);

	public List<WidgetType> getWidgetList();
}
