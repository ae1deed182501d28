/*
 * Service connection that ties a bound UpdateService to the update dialog. On connect it stores
 * the service in the dialog and registers the dialog as its progress listener. On disconnect it
 * unregisters the dialog and clears the stored reference.
 */
package com.baidu.contacts;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.kx.service.UpdateService;
import com.baidu.sim.util.KxLog;

class UpdateServiceConnection implements ServiceConnection {

	final UpdateDialog dialog;

	UpdateServiceConnection(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		if (service != null) {
			// The cast expects an UpdateService.LocalBinder; any other binder type throws
			// ClassCastException.
			dialog.updateService = ((UpdateService.LocalBinder) service)
					.getService();
			KxLog.logVerbose("UpdateDialog",
					"bind service: " + dialog.updateService);

			if (dialog.updateService != null) {
				// This cast requires the dialog to implement UpdateProcessListener.
				dialog.updateService.setUpdateProcessListener((UpdateService.UpdateProcessListener) dialog);

			} else {
				KxLog.logVerbose("UpdateDialog", "UpdateService FAILD");
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		KxLog.logVerbose("UpdateDialog", "UpdateService Disconnected:"
				+ dialog.updateService);
		if (dialog.updateService != null) {
			dialog.updateService.setUpdateProcessListener((UpdateService.UpdateProcessListener) null);

		}
		dialog.updateService = null;

	}
}
