/*
 * Holds a chat message's data and moves it between states through the mark methods. Every mark
 * method sets type to 2 and writes a status code, except markRead on a type-1 message, which only
 * sets readState. Content, extra and title are plain extra fields with getters and setters.
 */
package com.baidu.kx.chat;

import com.baidu.sim.util.Util;

import java.util.Date;

public class KxMessage extends ChatMessage {
    protected String content;
    protected String extra;
    protected String title;

    public KxMessage(String messageId, String address, Date date, Object body, int status, int type, int readState,
            String thread, String content, Date expireDate, Date updateDate, String extra, String title) {
        // Every message built through this constructor gets version 5.
        this.version = 5;
        this.messageId = messageId;
        // The address goes through Util.normalizeNumber, so the stored address may differ from the
        // argument.
        this.address = Util.normalizeNumber(address);
        this.date = date;
        this.body = body;
        this.status = status;
        this.type = type;
        this.readState = readState;
        this.thread = thread;
        this.content = content;
        this.expireDate = expireDate;
        this.updateDate = updateDate;
        this.extra = extra;
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String content) {
        this.extra = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The status codes written are sent 16, failed 8, delivered 0, deleted 128 and read 32.
     */
    @Override
    public void markSent() {
        this.type = 2;
        this.status = 16;
    }

    @Override
    public void markFailed() {
        this.type = 2;
        this.status = 8;
    }

    @Override
    public void markDelivered() {
        this.type = 2;
        this.status = 0;
    }

    @Override
    public void markDeleted() {
        this.type = 2;
        this.status = 128;
    }

    @Override
    public void markRead() {
        // A type-1 message keeps its type and status and only gets readState 1; any other type is
        // switched to type 2 with status 32.
        if (this.type == 1) {
            this.readState = 1;
            return;
        }
        this.type = 2;
        this.status = 32;
    }

    @Override
    public String toString() {
        return "<KX>" + super.toString();
    }
}
