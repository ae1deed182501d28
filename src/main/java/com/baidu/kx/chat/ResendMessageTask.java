package com.baidu.kx.chat;

/**
 * Sends a sent or failed message again in its conversation. The listener gets 1 when it went out,
 * -2 when the message has nothing to send again, -1 when it could not be sent, and null without a
 * service.
 */
class ResendMessageTask extends ServiceAsyncTask {

    final MessageManager manager;
    final ChatMessage msg;

    ResendMessageTask(MessageManager manager, MessageManager.AsyncListener listener, ChatMessage msg) {
        super(manager, listener);
        this.manager = manager;
        this.msg = msg;
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (manager.service == null) {
            return null;
        }
        return Integer.valueOf(manager.service.getConversationHolder().resendMessage(msg));
    }

    @Override
    protected void onPostExecute(Object result) {
        // A kx file goes out through its upload, which starts here on the main thread.
        if (result != null && (Integer) result > 0 && msg instanceof FileMessage && msg.getVersion() == 5) {
            manager.service.uploadFile((FileMessage) msg);
        }
        super.onPostExecute(result);
    }
}
