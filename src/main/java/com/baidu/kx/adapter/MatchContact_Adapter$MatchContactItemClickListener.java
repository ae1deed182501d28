package com.baidu.kx.adapter;

import com.baidu.kx.people.ContactMatchItem;

/**
 * Receives taps on a match row. When set, it replaces the adapter's default handling of row
 * clicks.
 */
public interface MatchContact_Adapter$MatchContactItemClickListener {

	public void onContactClick(ContactMatchItem item);

}
