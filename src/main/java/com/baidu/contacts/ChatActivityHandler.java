/*
 * Main-thread dispatcher for ChatActivity that maps message codes to actions. It refreshes the
 * adapter, calls the activity's reload, refresh and update hooks, adds or removes chat messages,
 * starts audio playback and shows a toast. Codes 0, 2 and unknown codes are ignored. Code 5
 * schedules code 9 for audio, and code 7 is the one AsyncDismissListener sends.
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

class ChatActivityHandler extends Handler {
	final ChatActivity activity;
	
	ChatActivityHandler(ChatActivity chatactivity) {
    	super();
        activity = chatactivity;
    }

    public void handleMessage(Message message) {
        switch(message.what) {
        case 0: // '\0'
        case 2: // '\002'
        default:
            break;

        case 1: // '\001'
        	KxLog.logDebug("ChatActivity", "MSG_UPDATE_CONTENT");
            if(activity.messageAdapter != null)
            	activity.messageAdapter.notifyDataSetChanged();
            break;

        case 4: // '\004'
        	activity.onReloadRequested();
        	break;
        	
        // Messages arriving before both the list and the adapter exist go into pendingMessages
        // instead of being shown.
        case 5: // '\005'
            if(activity.messageList != null && activity.messageAdapter != null)
            {
            	ChatMessage chatmessage = (ChatMessage)message.obj;
            	KxLog.logVerbose("ChatActivity", (new StringBuilder()).append("add message: ").append(chatmessage).toString());
            	// Type 3 messages are dropped here and never added to the list.
            	if(chatmessage.getType() != 3)
            	{    
            		activity.messageList.add(chatmessage);
            		activity.messageAdapter.notifyDataSetInvalidated(); 
            	    activity.listView.setSelected(true);
            	    // Selection is requested at Integer.MAX_VALUE, beyond any row index, to move
            	    // the list to its end.
            	    activity.listView.setSelection(0x7fffffff);
            	    // Only a type-1 AudioMessage that arrives while the Recorder state is 0 gets
            	    // automatic playback, and it is posted as code 9 after 100 ms.
            	    if((chatmessage instanceof AudioMessage) && chatmessage.getType() == 1 && Recorder.getInstance().getState() == 0)
                	{
                    	Message message1 = activity.handler.obtainMessage(9, chatmessage);
                    	activity.handler.sendMessageDelayed(message1, 100L);
                	}
            	}
            } else
            {
                // Not loaded yet: keep the message until loading finishes
                activity.pendingMessages.add((ChatMessage)message.obj);
                KxLog.logVerbose("ChatActivity", (new StringBuilder()).append("queue for load finish: ").append(message.obj).toString());
            }
            break;

        case 6: // '\006'
            // Removal depends on the message object's equals and, unlike code 5, uses the list and
            // adapter without a null check.
            activity.messageList.remove((ChatMessage)message.obj);
            activity.messageAdapter.notifyDataSetInvalidated();
            break;

        case 9: // '\t'
        	KxLog.logVerbose("ChatActivity", "MSG_AUDIO_DOWNLOAD");
            ChatMessage chatmessage1 = (ChatMessage)message.obj;
            if((chatmessage1 instanceof AudioMessage) && chatmessage1.getType() == 1)
            {
                // The last row is marked as playing, because code 5 appended the audio message
                // there unless more messages arrived during the 100 ms delay.
                activity.messageAdapter.playingIndex = activity.messageList.size() - 1;
                MessageManager.getInstance().playAudio(chatmessage1);
                activity.messageAdapter.notifyDataSetInvalidated();
            }
            break;

        case 3: // '\003'
        	activity.onRefreshRequested();
        	break;

        case 7: // '\007'
            Toast.makeText(activity.getApplicationContext(), R.string.msg_save_as_draft, Toast.LENGTH_SHORT).show();
            break;
            
        case 8:
        	activity.onUpdateRequested();
        	break;

        }
    }
}
