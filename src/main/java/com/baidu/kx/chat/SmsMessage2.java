/*
 * A text message. The constructor fills every ChatMessage field and sets version to 1, and each
 * factory fixes the status, type and read state for one kind of message. The mark methods then
 * move a message between types and statuses.
 */
package com.baidu.kx.chat;

import java.util.Date;

public class SmsMessage2 extends ChatMessage
{
  public SmsMessage2(String id, String address, Date date, Object body, int status, int type, int readState, String thread, int dataId)
  {
    this.version = 1;
    this.messageId = id;
    this.address = address;
    this.date = date;
    this.body = body;
    this.status = status;
    this.type = type;
    this.readState = readState;
    this.thread = thread;
    this.dataId = dataId;
  }

  public static SmsMessage2 createDraft(String address, Date date, String body)
  {
    return new SmsMessage2(null, address, date, body, -1, 3, 1, null, 0);
  }

  /**
   * A placeholder with empty strings and the epoch date; SysConversation.getLastMessage returns
   * one when a thread has no messages.
   */
  public static SmsMessage2 createEmpty()
  {
    return new SmsMessage2("", "", new Date(0L), "", -1, 2, 1, "", 0);
  }

  public static SmsMessage2 createIncoming(String address, Date date, String body)
  {
    return new SmsMessage2(null, address, date, body, -5, 1, 0, null, 0);
  }

  public static SmsMessage2 createOutgoing(String address, Date date, String body)
  {
    // Starts with type 4 and status 32, the same values markFailed sets, until markSent or
    // markDelivered changes them; MessageManager.buildSmsMessages builds its messages this way.
    return new SmsMessage2(null, address, date, body, 32, 4, 1, null, 0);
  }

  @Override
  public void markDeleted()
  {
    this.type = 5;
  }

  @Override
  public void markDelivered()
  {
    this.type = 2;
    this.status = 0;
  }

  @Override
  public void markFailed()
  {
    this.type = 4;
    this.status = 32;
  }

  @Override
  public void markRead()
  {
    // Only type 1, the type createIncoming gives with read state 0, is changed here; every other
    // type keeps its read state.
    if (this.type == 1)
      this.readState = 1;
  }

  @Override
  public void markSent()
  {
    this.type = 2;
  }

  @Override
  public String toString()
  {
    return "<SMS>" + super.toString();
  }
}
