/*
 * Click handler that removes one item at a fixed index. After closing the dialog it removes it
 * from the entries list (bf_title) or the phones list (bf_layout_filter), writes the list back to
 * PersonalCard, reloads the card and refreshes that section and the progress; a success toast is
 * shown for every actionId.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.baidu.kx.people.PersonalCard;
import com.baidu.kx.people.StringHolder;

import java.util.List;

class PersonalCardDeleteClick implements View.OnClickListener {
	final PersonalCardActivity activity;
	final Dialog dialog;
	final int actionId;
	final int index;
	PersonalCardDeleteClick(PersonalCardActivity activity, Dialog dialog, int actionId, int index) {
		this.activity = activity;
		this.dialog = dialog;
		this.actionId = actionId;
		this.index = index;
	}
	@Override
	public void onClick(View view) {
		 if (dialog.isShowing()) {
    		dialog.dismiss();
         }
         switch(actionId) {
         case R.id.bf_title:
        	 List<StringHolder> mEntries = PersonalCard.getInstance().getEntries();
        	 // index must lie inside the list or remove throws IndexOutOfBoundsException; a null
        	 // list would throw NullPointerException.
        	 mEntries.remove(index);
        	 PersonalCard.getInstance().setEntries(mEntries);
        	 PersonalCard.getInstance().load(activity.getApplicationContext());
        	 activity.refreshEducation();
        	 activity.refreshProgress();
        	 break;
        	 
         case R.id.bf_layout_filter:
        	 List<String> tags = PersonalCard.getInstance().getPhones();
        	 // Same index rule for the phones list used as tags.
        	 tags.remove(index);
        	 PersonalCard.getInstance().setPhones(tags);
        	 PersonalCard.getInstance().load(activity.getApplicationContext());
        	 activity.refreshTags();
        	 activity.refreshProgress();
        	 break;
         default:
        	 break;
         }
         // The toast is kept on the activity so edit handlers can show it again later.
         activity.mToast = Toast.makeText(activity, R.string.Suc_delete_mycard_item, Toast.LENGTH_SHORT);
         activity.mToast.cancel();
         activity.mToast.show();
	}
}
