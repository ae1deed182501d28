/*
 * Starts a people search with the trimmed keyword from the search box; a blank keyword only shows
 * a prompt toast.
 */
package com.baidu.contacts;

import android.view.View;
import android.widget.Toast;

import com.baidu.kx.searchfellow.SearchFellowManager;

class SearchClickListener implements View.OnClickListener {
    final SearchFellowActivity activity;

    SearchClickListener(SearchFellowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final String keyword = activity.searchInput.getText().toString().trim();
        if (keyword.length() <= 0) {
            Toast.makeText(activity, R.string.input_search_content,
                    Toast.LENGTH_SHORT).show();
        } else {
            // A new manager is created for every search and kept on the activity, and the activity
            // is passed as the second argument to search.
            activity.searchManager = new SearchFellowManager();
            activity.searchManager.search(keyword, activity);
        }
    }
}
