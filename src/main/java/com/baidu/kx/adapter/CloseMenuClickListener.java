/*
 * Dismisses the adapter's current detailDialog on click, the same action as
 * CloseDialogClickListener.
 */
package com.baidu.kx.adapter;

import android.view.View;

class CloseMenuClickListener implements View.OnClickListener
{
	final ChatListAdapter adapter;

	CloseMenuClickListener(ChatListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		adapter.detailDialog.dismiss();
	}

}
