/*
 * Callback contract through which a chat adapter reports new messages, message delivery state, the
 * peer's compose state, file transfer status and progress, and online/offline changes. Each
 * callback receives the KxChatAdapter it concerns, so one listener can serve several chats.
 */
package com.baidu.kx.kxservice;

import com.baidu.kx.smackx.KxComposeState;
import com.baidu.kx.smackx.KxFileTransferInfo;
import com.baidu.kx.smackx.KxMessageState;

public interface MessageChangedListener {

    public void onMessage(KxChatAdapter adapter, Message message);

    public void onMessageStatusChanged(KxChatAdapter adapter, Message message,
            KxMessageState state);

    public void onComposeStateChanged(KxChatAdapter adapter, KxComposeState state);//处于编辑状态

    public void onStatusChanged(KxChatAdapter adapter,
            KxFileTransferInfo fileInfo);

    public void onFileTransferProgress(KxChatAdapter adapter, String messageId, int progress);

    /**
     * 通知界面网络在线状态变化
     * @param adapter 对应的聊天界面
     * @param isOnline 当前是在线还是离线 
     */
    public void onStateChanged(KxChatAdapter adapter, boolean isOnline);
}
