/*
 * Wraps one chat participant address and derives the bare address and the user part from it
 * through Smack's StringUtils; nothing is cached, and each getter parses the stored address again.
 */
package com.baidu.kx.kxservice;

import org.jivesoftware.smack.util.StringUtils;

/**
 * The other party of a chat, built from the chat's participant address.
 */
public class KxFriend {
    private final String jid;

    public KxFriend(String participantJid) {
        this.jid = participantJid;
    }

    /**
     * The bare address "user@domain", without a resource; the key of the chat manager's adapters.
     */
    public String getId() {
        // E.g. "12345@host/mobile" gives "12345@host", and getAddress gives "12345".
        return StringUtils.parseBareAddress(jid);
    }

    /**
     * The participant address as the chat gave it.
     */
    public String getJid() {
        return jid;
    }

    /**
     * The user part before '@', which is the friend's account number.
     */
    public String getAddress() {
        return StringUtils.parseName(jid);
    }
}
