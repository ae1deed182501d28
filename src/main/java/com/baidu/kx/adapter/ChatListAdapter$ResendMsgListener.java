package com.baidu.kx.adapter;

import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.controls.InputViewEventListener;

/**
 * Callback for resend taps. It also gets onKeyPressed from InputViewEventListener.
 */
public interface ChatListAdapter$ResendMsgListener extends InputViewEventListener {

    void resendMessage(ChatMessage msg);

}
