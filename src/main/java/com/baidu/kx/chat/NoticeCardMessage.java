/*
 * A vCard message for notices; the factory builds its body with card type 1, and every argument
 * passes straight to KxVCardMessage.
 */
package com.baidu.kx.chat;

import com.baidu.kx.smackx.vcard.VCardInfo;

import java.util.Date;

public class NoticeCardMessage extends KxVCardMessage {
    public NoticeCardMessage(String messageId, String address, Date date, Object body, int status, int type,
            int readState, String thread, String content, Date expireDate, Date updateDate, String ext, String title,
            VCardInfo info, String id) {
        super(messageId, address, date, body, status, type, readState, thread, content, expireDate, updateDate, ext,
                title, info, id);
    }
}
