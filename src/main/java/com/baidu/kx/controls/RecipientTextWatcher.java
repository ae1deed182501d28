/*
 * Keeps the recipient input field digits-only and feeds it to the owner's adapter. On each change
 * it inspects only the inserted characters. Any non-digit reverts the field to the owner's saved
 * searchText and puts the cursor at its end. Otherwise the full text is passed to
 * adapter.setNumber.
 */
package com.baidu.kx.controls;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.sim.util.KxLog;

class RecipientTextWatcher implements TextWatcher {

	final MessageRecipientView owner;

	RecipientTextWatcher(MessageRecipientView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Skips work when the text equals searchText, which also covers the change caused by the
		// revert below, and when no adapter exists yet.
		if (owner.searchText.equals(s.toString()) || owner.adapter == null) {
			return;
		}

		KxLog.logVerbose("MessageRecipientView", "onTextChanged" + s
				+ "start:" + start + "before:" + before + "count:" + count);

		// Only the count characters inserted at start are tested. For example, typing 'a' after
		// "12" gives start 2 and count 1, so only 'a' is checked and the field reverts.
		for (int i = 0; i < count; i++) {
			char c = s.charAt(i + start);
			if (c > '9' || c < '0') {
				/**
				 * 恢复当前内容，包括标记位
				 */
				owner.inputField.setText(owner.searchText);
				owner.cursorPosition = owner.searchText.length();
				owner.inputField.setSelection(owner.cursorPosition);
				return;
			}
		}

		owner.adapter.setNumber(s.toString());
	}

}
