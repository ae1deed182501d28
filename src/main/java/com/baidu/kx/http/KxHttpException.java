/*
 * Checked exception that carries a message or a cause, with an optional integer error code.
 * Constructors that take no code leave getErrorCode() at -1. When a code is given, it wins,
 * because the field initializer runs before each constructor body.
 */
package com.baidu.kx.http;

public class KxHttpException extends Exception {


	public KxHttpException(Exception ex) {
		super(ex);
	}

	public KxHttpException(String detailMessage) {
		super(detailMessage);
	}

	public KxHttpException(String detailMessage, Exception ex) {
		super(detailMessage, ex);
	}

	public KxHttpException(String detailMessage, int errorCode) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public KxHttpException(String detailMessage, Exception ex, int errorCode) {
		super(detailMessage, ex);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	private int errorCode = -1;

}
