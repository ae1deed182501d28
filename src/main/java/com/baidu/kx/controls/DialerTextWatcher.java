/*
 * Links the number field to DialerSearcher through the owner's currentNumber. afterTextChanged
 * records the new text and searches only when it differs from the recorded value.
 */
package com.baidu.kx.controls;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches again when the number field is changed by typing or deleting; a number the dialer set
 * itself is not searched twice.
 */
class DialerTextWatcher implements TextWatcher {

    final DialerPadView owner;

    DialerTextWatcher(DialerPadView dialerPadView) {
        owner = dialerPadView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // onMatchClick sets currentNumber to, say, "138" before setText("138"), so equal text here
        // starts no search.
        if (!text.equals(owner.currentNumber)) {
            owner.currentNumber = text;
            owner.searcher.search(text);
        }
    }
}
