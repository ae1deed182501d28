/*
 * Binds loaded chat messages to the multi-choose delete screen through a ChatListAdapter in edit
 * mode with multiple choice. The loading view is always removed, but a null result leaves the list
 * unbound. Before binding, only the last message is checked: if its type is 3 it is dropped, and
 * earlier messages are kept whatever their type.
 */
package com.baidu.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.kx.adapter.ChatListAdapter;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.MessageManager.AsyncListener;
import com.baidu.sim.util.KxLog;

import java.util.List;

// Loads the chat messages for multi-choose deletion
class MultiChooseMessageLoadListener implements AsyncListener {
    final MultiChooseDelActivity activity;
    final ViewGroup              container;
    final View                   loadingView;

    MultiChooseMessageLoadListener(final MultiChooseDelActivity activity, final ViewGroup container,
            final View loadingView) {
        this.activity = activity;
        this.container = container;
        this.loadingView = loadingView;
    }

    @Override
    public void onResult(final Object result) {
        container.removeView(loadingView);

        final List<ChatMessage> chatMessagesTmp = (List<ChatMessage>) result;

        if (chatMessagesTmp != null) {
            // drop a trailing draft message from the list
            if (chatMessagesTmp.size() > 0) {
                final ChatMessage chatMessage = chatMessagesTmp.get(chatMessagesTmp.size() - 1);
                if (chatMessage != null && chatMessage.getType() == 3) {
                    // Example: four messages whose last one has type 3 leave three to show; an
                    // empty list skips the check.
                    chatMessagesTmp.remove(chatMessagesTmp.size() - 1);

                    KxLog.logVerbose("MultiChooseDelActivity", "get darft from getMessageList : " + chatMessage);
                }
            }

            activity.chatMessages = chatMessagesTmp;

            // No item click or scroll listener is set here; only selection tracking is bound
            // below.
            activity.chatListAdapter = new ChatListAdapter(activity, activity.chatMessages,
                    null);

            activity.chatListAdapter.setEditMode(true);
            activity.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            activity.listView.setAdapter(activity.chatListAdapter);

            activity.listView.setSelection(activity.listPosition);

            activity.bindSelectionListener();
        }
    }
}
