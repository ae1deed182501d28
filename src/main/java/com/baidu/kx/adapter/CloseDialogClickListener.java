/*
 * Click listener that dismisses the adapter's detailDialog, which it reads at click time rather
 * than at construction.
 */
package com.baidu.kx.adapter;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener
{
	final ChatListAdapter adapter;

	CloseDialogClickListener(ChatListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		adapter.detailDialog.dismiss();
	}
}
