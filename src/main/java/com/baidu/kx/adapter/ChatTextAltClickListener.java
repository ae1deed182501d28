/*
 * Click listener that hands its stored text and the adapter's context to Util.handleTextClick, the
 * same action as ChatTextClickListener.
 */
package com.baidu.kx.adapter;

import android.view.View;

import com.baidu.sim.util.Util;

class ChatTextAltClickListener implements View.OnClickListener
{
	final String text;
	final ChatListAdapter adapter;

	ChatTextAltClickListener(ChatListAdapter adapter, String str)
	{
		super();
		this.adapter = adapter;
		this.text = str;
	}

	@Override
	public void onClick(View view)
	{
		Util.handleTextClick(adapter.context, text);
	}

}
