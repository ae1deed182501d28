package com.baidu.kx.service.message;

import com.baidu.kx.chat.BoxChangeCallback;

/**
 * SysMessageModuleListenerAdapter instances are responsible for handling
 * notifications from SysMessageModule instances in ConversationHolder
 * instances.
 * 
 */
class SysMessageModuleListenerAdapter
        implements
        SysMessageModule.SysMessageModuleListener {

    /** The parent ConversationHolder instance. */
    final ConversationHolder owner;

    /**
     * Creates a new SysMessageModuleListenerAdapter instance.
     * 
     * @param _owner The parent ConversationHolder instance.
     */
    SysMessageModuleListenerAdapter(final ConversationHolder _owner) {
        super();
        owner = _owner;
    }

    @Override
    public void onModuleUpdated(SysMessageModule module) {
        // A module update re-runs the pending conversation diff of the holder's current change
        // task.
        owner.changeTask.applyConversationChanges();
    }

    @Override
    public void onBoxChanged(SysMessageModule module, BoxChangeCallback result) {
        // Box changes are forwarded as-is to the service.
        owner.service.notifyMessageChanged(result);
    }
}
