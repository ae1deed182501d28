/*
 * Callback for chats that receive file transfer details, alongside ordinary message handling.
 */
package com.baidu.kx.smackx;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;

public interface IKxFileTransferListener extends MessageListener {
	public void fileTransferReceived(Chat chat, KxFileTransferInfo fileTransferInfo);
}
