/*
 * Holds one recipient's display name and phone number for RecipientListAdapter.
 */
package com.baidu.kx.adapter;

class RecipientItem {
	String name;
	String number;
	final RecipientListAdapter owner;

	RecipientItem(RecipientListAdapter owner) {
		this.owner = owner;
	}
}
