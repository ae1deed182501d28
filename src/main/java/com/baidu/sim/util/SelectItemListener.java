/*
 * On a list click, opens Util.showEditField with the clicked item's text and code 1074, or for the
 * final row an empty text and code 1075, passing the stored selected value both times, then
 * dismisses the dialog.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

final class SelectItemListener implements AdapterView.OnItemClickListener {

	final Context context;

	final String[] items;

	final String selected;

	final Dialog dialog;

	SelectItemListener(Context context, String[] items, String selected,
			Dialog dialog) {
		this.context = context;
		this.items = items;
		this.selected = selected;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the last entry of the list lets the user type a value
		if (parent.getCount() != position + 1) {
			Util.showEditField(context, items[position], selected,
					1074);
		} else {
			Util.showEditField(context, "", selected,
					1075);
		}

		dialog.dismiss();
	}

}
