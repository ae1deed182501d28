/*
 * A dialog that takes over the back key. It calls UtilDialog.notifyChatSelection with the stored
 * context, mode, items and false, then dismisses itself.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import java.util.List;

final class BackKeyDialog extends Dialog {

	BackKeyDialog(Context context, int theme, Context context1, int mode,
			List items) {
		super(context, theme);
		this.context = context1;
		this.mode = mode;
		this.items = items;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. Returning true consumes the key, and any other key keeps the
		// default handling.
		if (keyCode == 4) {
			UtilDialog.notifyChatSelection(context, mode, items, false);
			dismiss();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	final Context context;
	final int mode;
	final List items;
}
