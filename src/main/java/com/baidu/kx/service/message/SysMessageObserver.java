/*
 * Watches one URI, adds it to the module's observedUris on each change, and debounces the
 * reaction. Each change cancels the pending changeRunnable and posts it again 500 ms later. A
 * burst of changes therefore leads to a single run, 500 ms after the last change, with all changed
 * URIs collected.
 */
package com.baidu.kx.service.message;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.baidu.sim.util.KxLog;

class SysMessageObserver extends ContentObserver {

	final SysMessageModule module;

	private Uri uri;

	public SysMessageObserver(SysMessageModule module, Handler handler, Uri uri) {
		super(handler);
		this.module = module;
		this.uri = uri;
	}

	public Uri getUri() {
		return this.uri;
	}

	@Override
	public void onChange(boolean selfChange) {
		Uri u = this.uri;
		KxLog.logDebug("SysMessageModule", "db changed " + u);
		synchronized (this.module.observedUris) {
			this.module.observedUris.add(u);
		}
		this.module.handler.removeCallbacks(this.module.changeRunnable);
		this.module.handler.postDelayed(this.module.changeRunnable, 500L);
	}
}
