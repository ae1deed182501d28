/*
 * Holds one notification's count, label and launch intent, tied to the NotificationHelper passed
 * at construction.
 */
package com.baidu.kx.controls;

import android.content.Intent;

class NotificationEntry {
	public int count;
	public CharSequence label;
	public Intent intent;
	/**
	 * Set once at construction; nothing in this class reads it.
	 */
	final NotificationHelper owner;

	NotificationEntry(NotificationHelper obj) {
		owner = obj;
	}
}
