/*
 * Hands long presses on chat list rows to the activity's message adapter; its boolean tells
 * Android whether the press was consumed.
 */
package com.baidu.contacts;

import android.view.View;
import android.widget.AdapterView;

class ChatItemLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final ChatActivity activity;
    ChatItemLongClickListener(ChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        return activity.messageAdapter.onViewLongClick(view);
    }

}
