/*
 * Handles taps on the message popup menu, hiding the popup first. For the delete item it builds a
 * confirmation dialog over the messages selected in the current view. It then hands itself to
 * ConfirmClickListener and CancelClickListener, which reach the same MessageView and its dialog
 * field through it. The multi-select item is forwarded to onMenuItemSelected with the delete menu
 * id.
 */
package com.baidu.kx.controls;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.contacts.R;

import java.util.List;

class PopupClickListener implements View.OnClickListener {
	final MessageView view;

	PopupClickListener(MessageView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.popupMenu.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.message_delete_view:
			List<Long> viewIds = view.getMessageList(view.currentViewKey);
			// A null or empty selection shows a toast and opens no dialog.
			if (viewIds == null || viewIds.size() == 0) {
				Toast.makeText(view.context,
						R.string.message_export_delete_nothing_selected,
						Toast.LENGTH_SHORT).show();
				break;
			}

			View dialogView = view.inflater.inflate(R.layout.common_dialog,
					null);
			view.dialog = new AlertDialog.Builder(view.context).create();
			// The dialog is shown before its window content is replaced, and the title, message
			// and buttons are looked up only after that content is set.
			view.dialog.show();
			view.dialog.getWindow().setContentView(dialogView);

			TextView title = (TextView) view.dialog
					.findViewById(R.id.common_dialog_title);
			title.setText(R.string.common_title_delete);

			TextView hint = (TextView) view.dialog
					.findViewById(R.id.common_dialog_message);
			// This is the default hint for list types not matched below; types 1 to 4 each pick
			// their own message, so type 3 selects the sync message.
			int hintres = R.string.msg_delete_all_conv_confirm;
			switch (view.getListType(view.currentViewKey)) {
			case 1:
				hintres = R.string.common_message_mark_favorite;
				break;
			case 2:
				hintres = R.string.common_message_mark_export;
				break;
			case 3:
				hintres = R.string.common_message_mark_sync;
				break;
			case 4:
				hintres = R.string.common_message_mark_lost;
				break;
			}
			hint.setText(hintres);

			Button btn1 = (Button) view.dialog
					.findViewById(R.id.common_dialog_btn1);
			btn1.setText(R.string.common_dialog_confirm);
			// The confirm handler receives the same list checked above, so deletion acts on the
			// selection as it was when the dialog opened.
			btn1.setOnClickListener(new ConfirmClickListener(this, viewIds));

			Button btn2 = (Button) view.dialog
					.findViewById(R.id.common_dialog_btn2);
			btn2.setOnClickListener(new CancelClickListener(this));

			break;
		case R.id.message_multi_view:
			view.onMenuItemSelected(R.id.message_menu_delete);
			break;
		}

	}
}
