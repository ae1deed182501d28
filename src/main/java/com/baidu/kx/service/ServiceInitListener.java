/*
 * Callback that receives a KxService instance.
 */
package com.baidu.kx.service;

public interface ServiceInitListener {

	public void onServiceInit(KxService service);

}
