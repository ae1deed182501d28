/*
 * Turns a click on a bound view into a toggle of the checkbox stored under CHECKBOX_TAG_KEY, but
 * only while the adapter is in edit mode.
 */
package com.baidu.kx.adapter;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements android.view.View.OnClickListener {

	final ChatListBaseAdapter adapter;

	CheckBoxClickListener(ChatListBaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View view) {
		if (adapter.isEditMode()) {
			CheckBox checkbox = (CheckBox) view.getTag(ChatListBaseAdapter.CHECKBOX_TAG_KEY);
			checkbox.toggle();
		}
	}
}
