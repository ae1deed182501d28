/*
 * Callback reporting a named transfer's progress value within a chat, alongside ordinary message
 * handling.
 */
package com.baidu.kx.smackx;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;

public interface IKxFileTransferProgressListener extends MessageListener {
	public void progressChanged(Chat chat, String name, int progress);
}
