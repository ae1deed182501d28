/*
 * Handles clicks in a prefix-entry dialog. The action code chooses between storing the typed text
 * as the "priex" setting and opening the call dialog, or placing an IP phone call with the typed
 * number.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

final class PriexClickListener implements View.OnClickListener {

	PriexClickListener(int action, EditText input, Context context,
			String separator, Dialog dialog) {
		this.action = action;
		this.input = input;
		this.context = context;
		this.separator = separator;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		switch (action) {
			// save the entered prefix, then show the call dialog
			case 1075:
				String newPriex = input.getText().toString();
				UtilConfig.putString("priex", newPriex);
				UtilConfig.save();
				Util.callPriex(context, newPriex, separator, 1074);
				break;
			// remember a changed prefix and place the call
			case 1074:
				String number = input.getText().toString().trim();
				// The text before the first separator is taken as the prefix. For example, with
				// separator "-" the input "99-12345" saves "99", but only if it differs from the
				// stored value.
				if(number.contains(separator)){
					String priex = number.substring(0 , number.indexOf(separator));
					if(!priex.equals(UtilConfig.getString("priex"))){
						UtilConfig.putString("priex", priex);
						UtilConfig.save();
					}
				}
				DeviceUtil.creator().makeIpPhoneCall(context, number);
				break;
		}
		// This runs for every action value, including ones matched by no case, so the dialog
		// closes after any click.
		dialog.dismiss();
	}

	final EditText input;
	final Dialog dialog;
	final Context context;

	final int action;
	final String separator;
}
