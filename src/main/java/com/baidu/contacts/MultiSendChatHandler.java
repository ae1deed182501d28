/*
 * Message loop for the multi-send chat screen that turns message codes into work on the activity's
 * chat list, input view and chat state. Code 5 adds one message, queuing it in pendingMessages
 * until both messageList and chatAdapter exist. Code 10 adds a batch, code 6 removes one message,
 * and code 1 refreshes the adapter. New incoming audio of type 1 is played through a delayed code
 * 9. Codes 3, 4 and 8 call refreshInputView, openChat and processPendingAction, and code 7 shows
 * the send-failure toast.
 */
package com.baidu.contacts;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.kx.chat.AudioMessage;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.controls.Recorder;
import com.baidu.sim.util.KxLog;

import java.util.List;

class MultiSendChatHandler extends Handler {
    final MultiSendChatAcitivity activity;

    MultiSendChatHandler(MultiSendChatAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1: {
                // update chat contents list
                KxLog.logDebug("MultiSendChatAcitivity", "MSG_UPDATE_CONTENT");
                if (activity.chatAdapter != null) {
                    activity.chatAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 3: {
                activity.refreshInputView();
                break;
            }
            case 4: {
                activity.openChat();
                break;
            }
            case 5: {
                // add message to chat list; queue it while the list is still loading
                if (activity.messageList == null || activity.chatAdapter == null) {
                    activity.pendingMessages.add((ChatMessage) msg.obj);
                    KxLog.logVerbose("MultiSendChatAcitivity", "queue for load finish: " + msg.obj);
                    break;
                }

                ChatMessage chat = (ChatMessage) msg.obj;
                KxLog.logVerbose("MultiSendChatAcitivity", "add message: " + chat);
                // Type 3 messages are never added or shown; this is the same type the multi-choose
                // loader strips from the end of its list.
                if (chat.getType() != 3) {
                    activity.messageList.add(chat);
                    activity.chatAdapter.notifyDataSetInvalidated();
                    activity.listView.setSelected(true);
                    // Selecting the largest possible position moves the list to its end, so the
                    // newly added message comes into view.
                    activity.listView.setSelection(Integer.MAX_VALUE);

                    if (chat instanceof AudioMessage && chat.getType() == 1) {
                        // Auto-play is scheduled only while the recorder reports state 0, and it
                        // is sent through the queue as code 9 after 100 ms.
                        if (Recorder.getInstance().getState() == 0) {
                            Message audioDownLoad = activity.handler.obtainMessage(
                                    9, chat);
                            activity.handler.sendMessageDelayed(audioDownLoad, 100);
                        }
                    }
                }
                break;
            }
            case 10: {
                // Unlike code 5, a batch that arrives before loading finishes is dropped rather
                // than queued.
                if (activity.messageList == null || activity.chatAdapter == null) {
                    break;
                }

                List<ChatMessage> chats = (List<ChatMessage>) msg.obj;
                activity.messageList.addAll(chats);
                activity.chatAdapter.notifyDataSetInvalidated();
                activity.listView.setSelected(true);
                activity.listView.setSelection(Integer.MAX_VALUE);
                break;
            }

            case 6: {
                // remove message from chat list
                activity.messageList.remove((ChatMessage) msg.obj);
                activity.chatAdapter.notifyDataSetInvalidated();

                break;
            }

            case 9: {
                KxLog.logVerbose("MultiSendChatAcitivity", "MSG_AUDIO_DOWNLOAD");
                final ChatMessage chat = (ChatMessage) msg.obj;
                if (chat instanceof AudioMessage && chat.getType() == 1) {
                    // Marks the last row as playing, which assumes the audio message is still the
                    // newest entry. Example: with 6 messages the index is 5.
                    activity.chatAdapter.playingIndex = activity.messageList.size() - 1;
                    MessageManager.getInstance().playAudio(chat);
                    // notify data update
                    activity.chatAdapter.notifyDataSetInvalidated();
                }
                break;
            }

            case 7: {
                // Uses the application context, so the toast can still show after the activity has
                // finished, as when the send listener posts it after finish.
                Toast.makeText(activity.getApplicationContext(), R.string.multi_send_failed,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 8: {
                activity.processPendingAction();
                break;
            }
            default:
                break;
        }
    }
}
