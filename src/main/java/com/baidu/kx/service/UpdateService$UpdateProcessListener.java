package com.baidu.kx.service;

/**
 * Receives state and progress changes, as used by the update dialog.
 */
public interface UpdateService$UpdateProcessListener
{

	public abstract void onUpdateProgress(int state , int process);

}
