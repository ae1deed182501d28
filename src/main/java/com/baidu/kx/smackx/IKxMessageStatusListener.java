/*
 * Callback reporting a message's new delivery state, given as a KxMessageState, alongside ordinary
 * message handling.
 */
package com.baidu.kx.smackx;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public interface IKxMessageStatusListener extends MessageListener {
	public void statusChanged(Chat chat, Message message, KxMessageState status);
}
