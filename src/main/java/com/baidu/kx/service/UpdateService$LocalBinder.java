package com.baidu.kx.service;

import android.os.Binder;

/**
 * Binder returning the service instance directly, for clients in the same process.
 */
public class UpdateService$LocalBinder extends Binder
{

	final UpdateService service;

	public UpdateService$LocalBinder(UpdateService updateservice)
	{
		super();
		service = updateservice;
	}

	public UpdateService getService()
	{
		return service;
	}
}
