/*
 * Focus listener that hides the username clear button on focus loss and, on gaining focus, shows
 * it only when the username field is not empty.
 */
package com.baidu.contacts;

import android.view.View;

class PassportUsernameFocusListener implements View.OnFocusChangeListener {
	final PassportActivity activity;
	PassportUsernameFocusListener(PassportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			activity.clearUsernameButton.setVisibility(View.GONE);
		} else {
			String text = activity.usernameInput.getText().toString();
			if (text.length() != 0) {
				activity.clearUsernameButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
