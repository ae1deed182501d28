package com.baidu.kx.adapter;

/**
 * Receives calls from notifyListCount with a show flag. The parameter name suggests a number, but
 * it is a boolean.
 */
public interface MessageBaseAdapter$MessageListCountListener {
    void onListCountChanged(boolean count);
}
