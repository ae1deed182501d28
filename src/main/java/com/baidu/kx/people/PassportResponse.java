/*
 * Plain holder for one passport reply's code, message, session data and owning manager.
 */
package com.baidu.kx.people;

class PassportResponse {
	int returnCode;
	String retMessage;

	final PassportManager manager;

	int userId;
	boolean weakPassword;
	String verifyCodeString;
	String sessionId;
	String extra;

	PassportResponse(PassportManager passportManager) {
		this.manager = passportManager;
	}
}
