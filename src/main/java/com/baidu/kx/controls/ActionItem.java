package com.baidu.kx.controls;

import android.content.Intent;

class ActionItem {
	public int kind;
	public CharSequence label;
	public Intent intent;
	/**
	 * Set once at construction; nothing in this class reads it.
	 */
	final NotificationHelper owner;

	ActionItem(NotificationHelper obj) {
		owner = obj;
	}
}
