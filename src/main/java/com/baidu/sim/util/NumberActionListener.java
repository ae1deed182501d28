/*
 * Handles a three-row menu for one stored phone number, then closes its dialog. Row 0 passes the
 * number to Util.sendSms, row 1 to Util.callNumber, and row 2 puts it on the clipboard and shows a
 * short toast.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.sim.util.R;

final class NumberActionListener implements AdapterView.OnItemClickListener {

	final Context context;

	final String number;

	final Dialog dialog;

	NumberActionListener(Context context, String number, Dialog dialog) {
		this.context = context;
		this.number = number;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int index,
			long id) {
		switch (index) {
		case 0:
			Util.sendSms(context, number);
			break;

		case 1:
			Util.callNumber(context, number);
			break;

		case 2:
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(number);
			Toast.makeText(context,
					R.string.contact_detail_number_clipboard_tip,
					Toast.LENGTH_SHORT).show();
			break;
		}
		// Dismissed after any row, including rows past 2.
		dialog.dismiss();
	}

}
