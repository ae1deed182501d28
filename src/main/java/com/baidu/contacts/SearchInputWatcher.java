/*
 * Keeps the search button's background and enabled state in step with the search box text. The
 * text is read from the activity's field, not from the Editable passed in.
 */
package com.baidu.contacts;

import android.text.Editable;
import android.text.TextWatcher;

// Watcher for edit text view
class SearchInputWatcher implements TextWatcher {
    final SearchFellowActivity activity;

    SearchInputWatcher(SearchFellowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Whitespace-only text counts as empty, matching the trim check on click. Example: three
        // spaces disable the button.
        if (activity.searchInput.getText().toString().trim().length() == 0) {
            activity.searchButton.setBackgroundResource(R.drawable.button_tab_inbox);
            activity.searchButton.setEnabled(false);
        } else {
            activity.searchButton.setBackgroundResource(R.drawable.button_tab_middle);
            activity.searchButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
    }
}
