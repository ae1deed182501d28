/*
 * Focus listener that hides the password clear button when the field loses focus and shows it on
 * gaining focus only if the field holds text; with empty text the visibility is left as it was.
 */
package com.baidu.contacts;

import android.view.View;

class PassportPasswordFocusListener implements View.OnFocusChangeListener {
	final PassportActivity activity;
	PassportPasswordFocusListener(PassportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			activity.clearPasswordButton.setVisibility(View.GONE);
		} else {
			String text = activity.passwordInput.getText().toString();
			if (text.length() != 0) {
				activity.clearPasswordButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
