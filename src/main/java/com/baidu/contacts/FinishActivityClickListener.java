/*
 * Click handler that closes the search screen it belongs to, without setting a result.
 */
package com.baidu.contacts;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final SearchFellowActivity activity;

    FinishActivityClickListener(SearchFellowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
