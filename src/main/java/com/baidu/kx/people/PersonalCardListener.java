/*
 * Callback carrying a single integer result code for a personal card operation.
 */
package com.baidu.kx.people;

public interface PersonalCardListener {
	public void onPersonalCardResult(int rc);
	
}
