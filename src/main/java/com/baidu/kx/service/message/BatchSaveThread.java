package com.baidu.kx.service.message;

import java.util.List;

/**
 * This thread saves multiple conversations.
 * 
 */
class BatchSaveThread extends Thread {
    
    /** Parent conversation service. */
    final ConversationHolder owner;
    
    /** List of conversations to save. */
    final List conversations;
    
    
    final List messages;
    
    /**
     * Creates the BatchSaveThread instance.
     * 
     * @param _owner Parent conversation service.
     * @param _conversations Conversations being saved.
     */
    BatchSaveThread(final ConversationHolder _owner,
            final List _conversations, List _messages) {
        super();
        owner = _owner;
        conversations = _conversations;
        messages = _messages;

    }
    
    /**
     * Each step is skipped when its list is empty. Neither list may be null.
     */
    @Override
    public void run() {
    	if(conversations.size()>0) {
            ConversationDbUtils.saveConversations(
                    owner.service.getContext(), conversations);
    	}
    	// The message list here is passed to deleteThreads, so these threads are deleted, not
    	// saved.
    	if(messages.size()>0)
    	MessageDatabaseUtils.deleteThreads(
    	            owner.service.getContext(), messages);
    }
}
