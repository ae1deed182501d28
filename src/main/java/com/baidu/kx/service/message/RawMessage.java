/*
 * Flat value copy of an SMS or MMS message, built either from separate column values or from a
 * ChatMessage. toMessage turns it back into a message. msgType selects the class: 1 builds an
 * SmsMessage2, 3 builds an MmsMessage, and anything else yields null. equals and hashCode let two
 * snapshots be compared field by field.
 */
package com.baidu.kx.service.message;

import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.SmsMessage2;
import com.baidu.kx.chat.MmsMessage;

import java.util.Date;

class RawMessage {
	int msgType;

	String id;

	String address;

	long date;

	String body;

	int status;

	int type;

	int read;

	String threadName;

	int threadFlags;

	int retryCount;

	int extraFlags;

	public RawMessage(int msgType, String id, String address, long date,
			String body, int status, int type, int read, String threadName,
			int threadFlags, int retryCount, int extraFlags) {
		super();
		this.msgType = msgType;
		this.id = id;
		this.address = address;
		this.date = date;
		this.body = body;
		this.status = status;
		this.type = type;
		this.read = read;
		this.threadName = threadName;
		this.threadFlags = threadFlags;
		this.retryCount = retryCount;
		this.extraFlags = extraFlags;
	}

	/**
	 * Snapshot of a ChatMessage. A null date becomes 0, and a body that is not a String leaves
	 * body null. Thread flags come from getRank and the retry count from getLevel, while
	 * extraFlags stays 0.
	 */
	public RawMessage(ChatMessage msg) {
		this.msgType = msg.getVersion();
		this.id = msg.getMessageId();
		this.address = msg.getAddress();
		Date date = msg.getDate();
		this.date = date == null ? 0 : date.getTime();
		Object body = msg.getBody();
		if (body instanceof String) {
			this.body = (String) body;
		}
		this.status = msg.getStatus();
		this.type = msg.getType();
		this.read = msg.getReadState();
		this.threadName = msg.getThread();
		this.threadFlags = msg.getRank();
		this.retryCount = msg.getLevel();
	}

	public ChatMessage toMessage() {
		ChatMessage msg = null;

		// The SMS branch uses extraFlags, while the MMS branch uses threadFlags and retryCount
		// instead.
		if (this.msgType == 1) {
			msg = new SmsMessage2(id, address, new Date(this.date), this.body,
					this.status, this.type, this.read, this.threadName,
					this.extraFlags);
		} else if (this.msgType == 3) {
			msg = new MmsMessage(id, address, new Date(this.date), this.body,
					this.status, this.type, this.read, this.threadName,
					this.threadFlags, this.retryCount);
		}

		return msg;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;

		if (o instanceof RawMessage) {
			RawMessage msg = (RawMessage) o;

			// id must be non-null on this side. A null address counts as equal to an empty one.
			// threadName, threadFlags and extraFlags play no part in equality.
			result = this.id.equals(msg.id) && this.status == msg.status
					&& this.read == msg.read && this.msgType == msg.msgType
					&& this.retryCount == msg.retryCount
					&& this.type == msg.type && this.date == msg.date
					&& (this.address == null ? "" : this.address)
							.equals(msg.address == null ? "" : msg.address);

			if (this.body == null) {
				result = result && msg.body == null;
			} else {
				result = result && msg.body != null
						&& this.body.equals(msg.body);
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		int c = 0;

		if (this.address != null) {
			c += this.address.hashCode();
		}

		if (this.body != null) {
			c += this.body.hashCode();
		}

		// Uses only fields that equals compares. The sum is a long because of date, and the cast
		// then truncates it to int.
		return (int) (this.id.hashCode() + this.status + this.read
				+ this.msgType + this.date + c);
	}

	@Override
	public String toString() {
		return "RawMsg msg=" + this.msgType + " id=" + this.id
				+ ", addr=" + this.address + ", date=" + this.date
				+ ", status=" + this.status + ", type=" + this.type + ", read="
				+ this.read + ", thread=" + this.threadName + ", body="
				+ this.body + "  " + super.toString();
	}
}
