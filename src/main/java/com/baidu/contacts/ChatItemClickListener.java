/*
 * Opens contact details when a row in the chat's number list is tapped, but only when the tapped
 * number belongs to a saved contact.
 */
package com.baidu.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

class ChatItemClickListener implements AdapterView.OnItemClickListener {
    final ChatActivity activity;
    ChatItemClickListener(ChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The next line indexes into the number list, so a tap with no conversation or no list is
        // logged and ignored.
        if(activity.conversation == null || activity.conversation.getNumbers() == null){
            KxLog.logVerbose("ChatActivity", "mConversation or mConversation.getPhoneNumList() is null.");
            return;
        }
        // The row position is used directly as the list index, so rows must follow the order of
        // getNumbers().
        String number = (String)activity.conversation.getNumbers().get(position);
        if (ContactManager.getInstance().hasContactPhone(number)) {
            Util.showContactDetail(activity, number);
        }
    }

}
