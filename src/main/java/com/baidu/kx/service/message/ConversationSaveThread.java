package com.baidu.kx.service.message;

import com.baidu.kx.chat.SysConversation;

/**
 * This thread performs single conversation persistence.
 * 
 */
class ConversationSaveThread extends Thread {
    
    /** Parent conversation service. */
    final ConversationHolder owner;
    
    /** Conversation being saved. */
    final SysConversation conversation;
    
    /**
     * Creates the ConversationSaveThread.
     * 
     * @param _owner Parent conversation service.
     * @param _conversation Conversation having been saved.
     */
    ConversationSaveThread(final ConversationHolder _owner,
            final SysConversation _conversation) {
        super();
        owner = _owner;
        conversation = _conversation;
    }
    
    @Override
    public void run() {
        // The conversation object is shared with the caller and may be changed while the save is
        // running.
        ConversationDbUtils.saveConversation(
                owner.service.getContext(), conversation);
    }
}
