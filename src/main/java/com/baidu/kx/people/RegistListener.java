/*
 * Receives a registration outcome; the codes sent are REGIST_SUCCESS, REGIST_TIMEOUT and
 * INFO_NOT_IN_WHITELIST.
 */
package com.baidu.kx.people;

public interface RegistListener {
	public void onRegistResult(int rc);
}
