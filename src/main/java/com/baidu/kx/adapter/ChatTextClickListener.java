/*
 * Click listener that passes the text captured at construction, along with the adapter's context,
 * to Util.handleTextClick on each tap.
 */
package com.baidu.kx.adapter;

import android.view.View;

import com.baidu.sim.util.Util;

class ChatTextClickListener implements View.OnClickListener
{
	final String text;
	final ChatListAdapter adapter;

	ChatTextClickListener(ChatListAdapter adapter, String str)
	{
		this.adapter = adapter;
		this.text = str;
	}

	@Override
	public void onClick(View v)
	{
		Util.handleTextClick(adapter.context, text);
	}

}
