package com.baidu.kx.service.contact;

/**
 * Notified once an asynchronous initialization finishes.
 */
public interface InitCompleteListener
{

	/**
	 * Called when the initialization has completed.
	 */
	void onInitComplete(Object obj);
}
