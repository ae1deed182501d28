/*
 * Forwards a finished loading task's result, cast to BoxChangeCallback, to the module listener's
 * onBoxChanged. Nothing happens when the module has no listener.
 */
package com.baidu.kx.service.message;

import com.baidu.kx.chat.BoxChangeCallback;

class SysConversationLoadListener implements MessageLoadingTask.TaskCompleteListener {

	final SysMessageModule module;

	SysConversationLoadListener(SysMessageModule module) {
		this.module = module;
	}

	@Override
	public void onTaskComplete(MessageLoadingTask task, Object result) {
		if (this.module.listener != null) {
			this.module.listener.onBoxChanged(this.module,
					(BoxChangeCallback) result);
		}
	}
}
