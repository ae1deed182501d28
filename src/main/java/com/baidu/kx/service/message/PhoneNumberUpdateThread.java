package com.baidu.kx.service.message;

/**
 * This async thread deletes messages by phone number.
 * 
 */
class PhoneNumberUpdateThread extends Thread {

    /** Parent conversation holder. */
    final ConversationHolder owner;

    /** Phone number. */
    final String key;

    /**
     * Creates the async task.
     * 
     * @param _owner Parent conversation holder service.
     * @param _key Phone number.
     */
    PhoneNumberUpdateThread(final ConversationHolder _owner,
            final String _key) {
        super();
        owner = _owner;
        key = _key;
    }

    @Override
    public void run() {
        // Runs on this thread, so the caller does not block on the database.
        MessageDatabaseUtils.deleteByAddress(owner.service.getContext(), key);
    }
}
