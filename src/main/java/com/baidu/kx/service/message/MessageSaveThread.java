package com.baidu.kx.service.message;

import com.baidu.kx.chat.ChatMessage;

/**
 * This thread performs single message persistence.
 * 
 */
class MessageSaveThread extends Thread {
    
    /** Parent Conversation Holder service. */
    final ConversationHolder owner;
    
    /** Message being saved. */
    final ChatMessage message;
    
    /**
     * Constructs the thread and set dependencies.
     * 
     * @param _owner Parent conversation holder.
     * @param _message SmsMessage to persist.
     */
    MessageSaveThread(final ConversationHolder _owner,
            final ChatMessage _message) {
        super();
        owner = _owner;
        message = _message;
    }
    
    @Override
    public void run() {
        // Writes the single message through the conversation utilities on this background thread.
        ConversationDbUtils.saveMessage(owner.service.getContext(), message);
    }
}
