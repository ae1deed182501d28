/*
 * Ignores the task result and tells the module listener, if one is set, that the module was
 * updated.
 */
package com.baidu.kx.service.message;

class SysLoadCompleteListener implements MessageLoadingTask.TaskCompleteListener {

	final SysMessageModule module;

	SysLoadCompleteListener(SysMessageModule module) {
		this.module = module;
	}

	@Override
	public void onTaskComplete(MessageLoadingTask task, Object result) {
		if (this.module.listener != null) {
			this.module.listener.onModuleUpdated(this.module);
		}
	}
}
