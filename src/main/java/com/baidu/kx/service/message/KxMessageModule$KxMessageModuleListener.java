package com.baidu.kx.service.message;

/**
 * Notified when the Kx message module changes.
 */
public interface KxMessageModule$KxMessageModuleListener {

	public void onModuleChanged(KxMessageModule module);
}
