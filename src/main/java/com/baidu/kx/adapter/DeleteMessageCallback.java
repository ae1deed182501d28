/*
 * Receives the asynchronous result of MessageManager.deleteMessage for a row removed from the
 * recommend-friends list and only writes it to the debug log.
 */
package com.baidu.kx.adapter;

import com.baidu.kx.chat.MessageManager.AsyncListener;
import com.baidu.sim.util.KxLog;

class DeleteMessageCallback implements AsyncListener {

    final RecommendFriendsAdapter adapter;

    DeleteMessageCallback(RecommendFriendsAdapter a) {
        adapter = a;
    }

    @Override
    public void onResult(Object result) {
        KxLog.logDebug("RecommendFriendsListAdapter",
                "deleteMessage result  = " + result + "  success 1,fail 0");
    }
}
