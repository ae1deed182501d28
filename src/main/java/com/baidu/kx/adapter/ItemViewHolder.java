/*
 * Holds the views of one ContactIndexAdapter row, with soft references to its bitmaps so the
 * garbage collector can reclaim them under memory pressure.
 */
package com.baidu.kx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;

class ItemViewHolder {
	TextView textView;
	TextView subtitleView;
	ImageView thumbView;
	ImageView imageView;
	SoftReference bitmapRef;
	SoftReference thumbRef;
	final ContactIndexAdapter owner;

	ItemViewHolder(ContactIndexAdapter owner) {
		this.owner = owner;
		this.subtitleView = null;
		this.thumbView = null;
		this.bitmapRef = null;
		this.thumbRef = null;
	}
}
