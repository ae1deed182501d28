/*
 * Sends one prepared picture to a list of chats after PicMessagePreparingTask has prepared it.
 * onPostExecute builds a PictureMessage from the inherited image fields for each Conversation in
 * the list and sends it. It then releases every chat, clears the list and finishes
 * Baidukx_NewMsgActivity. onCancelled releases the chats without sending anything.
 */
package com.baidu.contacts;

import android.graphics.Bitmap;

import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.MessageFactory;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.kx.controls.PicMessagePreparingTask;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

class SendImageTask extends PicMessagePreparingTask {
    public SendImageTask(Baidukx_NewMsgActivity activity1, List messages1, String fileName, byte abyte0[], String s, String s1, Bitmap bitmap) {
        super(fileName, abyte0, s, s1, bitmap);
        activity = activity1;
        messages = messages1;
    }

    protected void onCancelled() {
        MessageManager messagemanager = MessageManager.getInstance();
        Chat2 chat2;
        // The loop body only casts; releaseConversation runs in the for statement's update step,
        // once for each chat.
        for (Iterator iterator1 = messages.iterator(); iterator1.hasNext(); messagemanager.releaseConversation(chat2))
            chat2 = (Chat2) iterator1.next();

        super.onCancelled();
        releaseResources();
    }

    protected void onPostExecute(Object obj) {
        MessageManager messagemanager = MessageManager.getInstance();
        Chat2 chat1;
        for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
            chat1 = (Chat2) iterator.next();
            if (chat1 instanceof Conversation) {
                // Only the first number of each conversation is used, both to look up the nickname
                // and as the recipient.
                String s = ContactManager.getInstance().getNickNameByPhone((String) chat1.getNumbers().get(0));
                String s1 = Util.getPictureMessageText(activity, fileName, s);
                PictureMessage picturemessage = MessageFactory.createPictureFromBytes((String) chat1.getNumbers().get(0), new Date(), s1, imageData, "image/jpg", mimeType, description, thumbPath);
                KxLog.logVerbose("Baidukx_NewMsgActivity", picturemessage.toString());
                MessageManager.getInstance().sendKxMessage(chat1, picturemessage, null);
            }
        }

        // Chats must be released before releaseResources, because releaseResources clears
        // messages; in the reverse order this loop would find an empty list.
        Chat2 chat;
        for (Iterator iterator1 = messages.iterator(); iterator1.hasNext(); messagemanager.releaseConversation(chat))
            chat = (Chat2) iterator1.next();

        releaseResources();
        activity.finish();
    }

    @Override
    protected void onResult(Object obj) {
    }

    @Override
    protected void releaseResources() {
        messages.clear();
        super.releaseResources();
    }

    final Baidukx_NewMsgActivity activity;
    protected List messages;
}
