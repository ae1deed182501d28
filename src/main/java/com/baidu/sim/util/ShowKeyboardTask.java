/*
 * Timer task that toggles the soft keyboard through the context's InputMethodManager, with no show
 * flags and HIDE_NOT_ALWAYS; it runs on the timer's thread, not the UI thread.
 */
package com.baidu.sim.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {

	final Context context;

	ShowKeyboardTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		InputMethodManager InputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		InputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
