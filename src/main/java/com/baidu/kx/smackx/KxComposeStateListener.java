/*
 * Callback given a KxComposeState whenever a chat's compose status changes.
 */
package com.baidu.kx.smackx;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;

public interface KxComposeStateListener extends MessageListener {
    public void composeStateChanged(Chat chat, KxComposeState state);
}
