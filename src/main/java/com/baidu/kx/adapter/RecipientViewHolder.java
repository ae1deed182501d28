/*
 * Caches one recipient row's name, number and avatar views; RecipientListAdapter stores it as the
 * row's tag.
 */
package com.baidu.kx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RecipientViewHolder {
	TextView nameView;
	TextView numberView;
	ImageView avatarView;
	final RecipientListAdapter owner;

	RecipientViewHolder(RecipientListAdapter owner) {
		this.owner = owner;
	}
}
