/*
 * Builds an MMS chat message by filling the inherited ChatMessage fields directly, with version
 * fixed at 3; the MMS message type is kept in rank and the size in level, which toString prints
 * under their MMS names.
 */
package com.baidu.kx.chat;

import java.util.Date;

public class MmsMessage extends ChatMessage {

    public MmsMessage(String id, String address, Date date, Object body,
    		int status, int type, int readState, String thread,
    		int mType, int size) {
        super();
        this.version = 3;
        this.messageId = id;
        this.address = address;
        this.date = date;
        this.body = body;
        this.status = status;
        this.type = type;
        this.readState = readState;
        this.thread = thread;
        this.rank = mType;
        this.level = size;
        
    }
 
    @Override
    public String toString() {
        return "<MMS>" + "m_type=" + rank + ", size=" + level + super.toString();
    }

}
