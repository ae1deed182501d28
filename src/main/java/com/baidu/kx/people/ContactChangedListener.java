/*
 * Receives sync start and end notices, and the changed contacts as three raw Sets: updated,
 * inserted and deleted.
 */
package com.baidu.kx.people;

import java.util.Set;

public interface ContactChangedListener {
	
	public void onSyncStart();
	public void onContactsChanged(Set update, Set insert, Set delete);

	public void onSyncEnd();

}
