/*
 * Click handler for the name dialog. With no network it shows a notice and leaves the dialog open.
 * With a blank name it asks for a name. Otherwise it closes the dialog and stores the trimmed name
 * on the shared PersonalCard, then calls load and save.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.kx.people.PersonalCard;
import com.baidu.sim.util.Util;

class RecommendInviteClickListener implements android.view.View.OnClickListener {

	final RecommendFriendsActivity activity;
	final EditText text;
	final Dialog dialog;

	RecommendInviteClickListener(RecommendFriendsActivity activity, EditText text, Dialog dialog) {
		this.activity = activity;
		this.text = text;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (!Util.isNetworkAvailable(activity)) {
			Toast.makeText(
					activity,
					R.string.state_connect_nonetwork,
					Toast.LENGTH_SHORT).show();
		} else {
			// Trimming makes a name of only spaces count as empty, so it takes the ask-for-a-name
			// branch.
			String name = text.getText().toString().trim();
			if (name == null || name.equals("")) {
				Toast toast = Toast.makeText(
						activity,
						R.string.pls_add_your_name,
						Toast.LENGTH_SHORT);
				toast.cancel();
				toast.show();
			} else {
				// The dialog is closed only on this path, so after either toast above the user can
				// still edit and retry.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				PersonalCard.getInstance().setName(name);
				PersonalCard.getInstance().load(activity);
				PersonalCard.getInstance().save(activity);
			}
		}
	}
}
