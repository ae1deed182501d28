/*
 * Holds the shared state of one chat message behind plain getters and setters that check no
 * values: address, body, contact, dates, ids, read state, status, thread and type. Subclasses
 * write the protected fields directly in their constructors. They give the status changes their
 * meaning by overriding the mark methods, which do nothing here. MessageManager sets the thread
 * and data id on each new outgoing message before the send task runs.
 */
package com.baidu.kx.chat;

import com.baidu.kx.people.Contact;

import java.util.Date;

public abstract class ChatMessage
{
  protected String address;
  protected Object body;
  protected Contact contact;
  protected Date date;
  protected Date deliveredDate;
  /**
   * -1000 is also the value MessageManager.buildSmsMessages reads as "no data id", so a message
   * that is never given one keeps this default.
   */
  protected int dataId = -1000;
  protected Date expireDate;
  protected boolean enabled = true;
  protected int level;
  protected String messageId;
  protected String text;
  protected Date readDate;
  protected int readState;
  protected int rank;
  protected int status;
  protected String thread;
  protected int type;
  protected Date updateDate;
  /**
   * Has no setter: only subclasses write it, as the SmsMessage2 constructor does when it sets 1.
   */
  protected int version;

  public String getAddress()
  {
    return this.address;
  }

  public Object getBody()
  {
    return this.body;
  }

  public Contact getContact()
  {
    return this.contact;
  }

  public int getDataId()
  {
    return this.dataId;
  }

  public Date getDate()
  {
    return this.date;
  }

  public Date getDeliveredDate()
  {
    return this.deliveredDate;
  }

  public Date getExpireDate()
  {
    return this.expireDate;
  }

  public int getLevel()
  {
    return this.level;
  }

  public String getMessageId()
  {
    return this.messageId;
  }

  public int getRank()
  {
    return this.rank;
  }

  public Date getReadDate()
  {
    return this.readDate;
  }

  public int getReadState()
  {
    return this.readState;
  }

  public int getStatus()
  {
    return this.status;
  }

  public String getText()
  {
    return this.text;
  }

  public String getThread()
  {
    return this.thread;
  }

  public int getType()
  {
    return this.type;
  }

  public Date getUpdateDate()
  {
    return this.updateDate;
  }

  public int getVersion()
  {
    return this.version;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  /**
   * The mark methods do nothing in this class. SmsMessage2 overrides them to change its type,
   * status or read state.
   */
  public void markDeleted()
  {
  }

  public void markDelivered()
  {
  }

  public void markFailed()
  {
  }

  public void markRead()
  {
  }

  public void markSent()
  {
  }

  public void setAddress(String paramString)
  {
    this.address = paramString;
  }

  public void setBody(Object paramObject)
  {
    this.body = paramObject;
  }

  public void setContact(Contact paramContact)
  {
    this.contact = paramContact;
  }

  public void setDataId(int paramInt)
  {
    this.dataId = paramInt;
  }

  public void setDate(Date paramDate)
  {
    this.date = paramDate;
  }

  public void setDeliveredDate(Date paramDate)
  {
    this.deliveredDate = paramDate;
  }

  public void setEnabled(boolean paramBoolean)
  {
    this.enabled = paramBoolean;
  }

  public void setExpireDate(Date paramDate)
  {
    this.expireDate = paramDate;
  }

  public void setLevel(int paramInt)
  {
    this.level = paramInt;
  }

  public void setMessageId(String paramString)
  {
    this.messageId = paramString;
  }

  public void setRank(int paramInt)
  {
    this.rank = paramInt;
  }

  public void setReadDate(Date paramDate)
  {
    this.readDate = paramDate;
  }

  public void setReadState(int paramInt)
  {
    this.readState = paramInt;
  }

  public void setStatus(int paramInt)
  {
    this.status = paramInt;
  }

  public void setText(String paramString)
  {
    this.text = paramString;
  }

  public void setThread(String paramString)
  {
    this.thread = paramString;
  }

  public void setType(int paramInt)
  {
    this.type = paramInt;
  }

  public void setUpdateDate(Date paramDate)
  {
    this.updateDate = paramDate;
  }

  @Override
  public String toString()
  {
    // Ends with Object's own string of class name and hash, so two messages with equal fields can
    // still be told apart in logs; body is printed through its own toString.
    return "id=" + this.messageId + ", addr=" + this.address + ", date=" + this.date + ", status=" + this.status + ", type=" + this.type + ", read=" + this.readState + ", thread=" + this.thread + ", body=" + this.body + "  " + super.toString();
  }
}
