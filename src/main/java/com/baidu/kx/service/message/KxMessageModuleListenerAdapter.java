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
        // Any change to the module ends the owning service.
        owner.service.finishService();
    }
}
