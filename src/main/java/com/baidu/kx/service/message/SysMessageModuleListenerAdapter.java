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
        SysMessageModuleListener {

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
        // A finished load makes the holder tell the lists to reload; the first one ends the
        // service's start once the kx messages have loaded too.
        owner.refresh();
        if (--owner.loading == 0) {
            owner.service.finishService();
        }
    }

    @Override
    public void onBoxChanged(SysMessageModule module, BoxChangeCallback result) {
        // Box changes are forwarded as-is to the service.
        owner.service.notifyMessageChanged(result);
    }
}
