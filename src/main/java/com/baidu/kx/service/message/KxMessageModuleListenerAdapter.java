package com.baidu.kx.service.message;

/**
 * Message module listener.
 * 
 *
 */
class KxMessageModuleListenerAdapter implements KxMessageModule.KxMessageModuleListener {

    final ConversationHolder owner;

    KxMessageModuleListenerAdapter(final ConversationHolder _owner) {
        super();
        owner = _owner;
    }

    @Override
    public void onModuleChanged(final KxMessageModule module) {
        // The service's start ends once the text messages have loaded too.
        if (--owner.loading == 0) {
            owner.service.finishService();
        }
    }
}
