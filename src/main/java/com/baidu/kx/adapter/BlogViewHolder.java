/*
 * Plain field holder for a BlogListAdapter row, with no logic of its own. That adapter fills
 * blogTextView, bodyView, thumbView, timeView, footerView and countView, and sets bitmapRef on
 * each bind. The other views stay null there.
 */
package com.baidu.kx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.kx.controls.BlogTextView;

import java.lang.ref.SoftReference;

/**
 * View holder for a BlogListAdapter row; bitmapRef is soft and starts null until a bitmap is
 * bound.
 */
class BlogViewHolder {
	TextView titleView;
	TextView timeView;
	TextView bodyView;
	TextView dateView;
	TextView footerView;
	TextView countView;
	ImageView sendIconView;
	ImageView statusIconView;
	ImageView secondIconView;
	ImageView thumbView;
	ImageView avatarView;
	SoftReference bitmapRef;
	ImageView attachIconView;
	BlogTextView blogTextView;
	final BlogListAdapter owner;

	BlogViewHolder(BlogListAdapter owner) {
		this.owner = owner;
		this.bitmapRef = null;
	}
}
