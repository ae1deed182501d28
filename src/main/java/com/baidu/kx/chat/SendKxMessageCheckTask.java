/*
 * Resends a message in a chat through the bound service off the main thread, then, back on the
 * main thread, starts the upload when a file message was accepted; without a service the result is
 * false.
 */
package com.baidu.kx.chat;

class SendKxMessageCheckTask extends ServiceAsyncTask {

    final MessageManager manager;
    final ChatMessage msg;
    final Chat2 chat;

    SendKxMessageCheckTask(MessageManager manager, MessageManager.AsyncListener listener, Chat2 chat, ChatMessage msg) {
        super(manager, listener);
        this.manager = manager;
        this.chat = chat;
        this.msg = msg;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        if (manager.service != null) {
            return manager.service.resendMessage(chat, msg);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Object isOk) {
        if ((Boolean)isOk && msg instanceof FileMessage) {
            manager.service.uploadFile((FileMessage)msg);
        }
        super.onPostExecute(isOk);
    }
}
