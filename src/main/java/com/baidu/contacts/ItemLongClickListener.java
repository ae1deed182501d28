/*
 * Routes long presses on chat list rows to the chat adapter. The adapter's boolean answer decides
 * whether the long press is consumed.
 */
package com.baidu.contacts;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MultiSendChatAcitivity activity;

    ItemLongClickListener(MultiSendChatAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        return activity.chatAdapter.onViewLongClick(view);
    }

}
