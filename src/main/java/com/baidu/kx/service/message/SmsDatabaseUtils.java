/*
 * Forwards each message-store write unchanged to SysMsgDBUtils and adds no checks of its own, so
 * this package reaches the provider through one place. LOCK is the very same object as
 * SysMsgDBUtils.LOCK, so code that synchronizes on either name excludes code that synchronizes on
 * the other.
 */
package com.baidu.kx.service.message;

import android.content.Context;

import com.baidu.kx.chat.ChatMessage;

/**
 * The text-message writes that MessageService makes on the phone's SMS store; SysMsgDBUtils does
 * the provider work.
 */
class SmsDatabaseUtils {

    /**
     * The monitor that message loads hold while they read the store, so a write and the matching
     * change to the SMS module are never seen half done.
     */
    static final Object LOCK = SysMsgDBUtils.LOCK;

    /**
     * Inserts the message; it takes the new row's id and, if it had none, the thread id that the
     * store gave it.
     */
    static void insertSms(Context context, ChatMessage message) {
        SysMsgDBUtils.insertMessage(context, message);
    }

    /**
     * Stores the message's type and status, after a sent, delivered or failed report.
     */
    static void updateSmsStatus(Context context, ChatMessage message) {
        SysMsgDBUtils.updateMessageStatus(context, message);
    }

    /**
     * Marks the message's row read.
     */
    static void updateSmsRead(Context context, ChatMessage message) {
        SysMsgDBUtils.markMessageRead(context, message);
    }
}
