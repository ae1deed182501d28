/*
 * Caches one MMS part row's views so that MmsDetailAdapter.getView finds them through the row's
 * tag instead of looking them up again.
 */
package com.baidu.kx.adapter;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class MmsDetailViewHolder {

	ImageView imageView;
	ImageButton imageButton;
	TextView textView;
	FrameLayout contentFrame;
	final MmsDetailAdapter owner;

	MmsDetailViewHolder(MmsDetailAdapter owner) {
		this.owner = owner;
	}

}
