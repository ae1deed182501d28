/*
 * Watches the search box. Before each text change the contact list stops taking focus in touch
 * mode, and afterwards it takes focus again. Each change starts a contact match search over the
 * currently visible contacts.
 */
package com.baidu.kx.controls;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.sim.util.KxLog;

class SearchTextWatcher implements TextWatcher {
    final LinkmanListView listView;
    
    SearchTextWatcher(final LinkmanListView listViewIn) {
        super();
        listView = listViewIn;
    }

    @Override
    public void afterTextChanged(Editable s) {
        listView.linkmanList.setFocusableInTouchMode(true);
        KxLog.logDebug("LinkmanListView", "afterTextChanged");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        KxLog.logDebug("LinkmanListView", "beforeTextChanged");
        listView.linkmanList.setFocusableInTouchMode(false);
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        KxLog.logDebug("LinkmanListView", "onTextChanged");
        // lastMatchIndex is pre-incremented, so each search gets an index one higher than the
        // previous search.
        listView.contactMatchService.search(s.toString(), listView.contactAdapter.getVisibleContacts(), ++listView.lastMatchIndex);
    }
}
