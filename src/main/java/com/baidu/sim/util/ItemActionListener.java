/*
 * Runs one of three actions on the clicked list item, chosen by the action code given at
 * construction, then dismisses the dialog. Codes 1071, 1072 and 1073 pass the item string to
 * Util.sendSms, Util.sendEmail (with extra) and Util.callNumber; any other code only dismisses.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ItemActionListener implements AdapterView.OnItemClickListener {

	final int action;

	final Context context;

	final List items;

	final long extra;

	final Dialog dialog;

	ItemActionListener(int action, Context context, List items, long extra,
			Dialog dialog) {
		this.action = action;
		this.context = context;
		this.items = items;
		this.extra = extra;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int index,
			long id) {
		switch (action) {
		case 1071:
			Util.sendSms(context, (String) items.get(index));
			break;
		case 1072:
			Util.sendEmail(context, extra, (String) items.get(index));
			break;
		case 1073:
			Util.callNumber(context, (String) items.get(index));
			break;
		}
		dialog.dismiss();
	}

}
