/*
 * Does nothing once the module has loaded. While a load is still running, it only creates the
 * module's messageFilter, without executing it, and only if none exists yet. Otherwise it executes
 * a new MessageChangingTask at once. Both kinds of task report to the module's reloadListener.
 */
package com.baidu.kx.service.message;

import android.net.Uri;

import com.baidu.sim.util.KxLog;

class SysMessageStartRunnable implements Runnable {

	final SysMessageModule module;

	SysMessageStartRunnable(SysMessageModule module) {
		this.module = module;
	}

	@Override
	public void run() {
		KxLog.logDebug("SysMessageModule", "start Message db task");
		if (!this.module.hasLoaded) {
			if (this.module.isLoading) {
				if (this.module.messageFilter == null) {
					this.module.messageFilter = new MessageChangingTask(
							this.module);
					this.module.messageFilter
							.setTaskCompleteListener(this.module.reloadListener);
				}
			} else {
				MessageChangingTask filter = new MessageChangingTask(
						this.module);
				filter.setTaskCompleteListener(this.module.reloadListener);
				filter.execute(new Uri[0]);
			}
		}
	}
}
