/*
 * Value holder for one conversation row read from storage, used to detect changes and to build a
 * SysConversation. Equality and hash cover id, counts, flags, date, update time and message text.
 * They do not cover phone number or recipient id, so two rows differing only in those compare
 * equal.
 */
package com.baidu.kx.service.message;

import com.baidu.kx.chat.SysConversation;

import java.util.Date;

class RawConversation {

	long id;

	String phoneNumber;

	String recipientId;

	long date;

	String messageText;

	int messageCount;

	int unreadCount;

	int flags;

	long updateTime;

	public RawConversation(long id, long date, String messageText,
			int messageCount, int unreadCount, int flags, String phoneNumber,
			String recipientId, long updateTime) {
		super();
		this.id = id;
		this.date = date;
		this.messageText = messageText;
		this.messageCount = messageCount;
		this.unreadCount = unreadCount;
		this.flags = flags;
		// Spaces in the number list become semicolons; example: "123 456" becomes "123;456". A
		// null number stays null.
		if (phoneNumber != null) {
			this.phoneNumber = phoneNumber.replaceAll(" ", ";");
		} else {
			this.phoneNumber = phoneNumber;
		}
		this.recipientId = recipientId;
		this.updateTime = updateTime;
	}

	/**
	 * Copies id, date and both counts, and passes the flags value to setReadCount. Phone number,
	 * recipient id, text and update time are not carried over.
	 */
	public SysConversation toSysConversation() {
		SysConversation c = new SysConversation();
		c.setId(this.id);
		c.setDate(new Date(this.date));
		c.setCount(this.messageCount);
		c.setUnreadCount(this.unreadCount);
		c.setReadCount(this.flags);
		return c;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;

		if (o instanceof RawConversation) {
			RawConversation conv = (RawConversation) o;

			result = this.id == conv.id
					&& this.messageCount == conv.messageCount
					&& this.unreadCount == conv.unreadCount
					&& this.flags == conv.flags
					&& this.date == conv.date
					&& this.updateTime == conv.updateTime;

			if (messageText == null) {
				result = result && conv.messageText == null;
			} else {
				result = result && conv.messageText != null
						&& messageText.equals(conv.messageText);
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Sum of fields truncated to int, with overflow wrapping. Every summand comes from a field
		// that equals compares, so equal objects hash alike.
		int result = (int) this.id + this.messageCount + this.unreadCount
				+ this.flags + (int) this.updateTime + (int) this.date;
		if (this.messageText != null) {
			result += this.messageText.hashCode();
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("raw conv");

		sb.append(" id=").append(this.id);
		sb.append(" pnum=").append(this.phoneNumber);
		sb.append(" recId=").append(this.recipientId);
		sb.append(" msgc=").append(this.messageCount);
		sb.append(" unread=").append(this.unreadCount);
		sb.append(" date=").append(this.date);
		sb.append(" msg=").append(this.messageText);

		return sb.toString();
	}
}
