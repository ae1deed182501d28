/*
 * Mutable holder for one message recipient: a name, a number and a checked flag, tied to the
 * MessageRecipientView that owns it.
 */
package com.baidu.kx.controls;

public class Recipient {
	final MessageRecipientView owner;

	public Recipient(MessageRecipientView owner) {

		this.owner = owner;

		this.checked = false;
		this.name = "";
		this.number = "";
	}

	public Recipient(MessageRecipientView owner, String name, String number,
			boolean checked) {
		this.owner = owner;

		// These defaults are overwritten just below, so the fields end up holding the arguments,
		// null included.
		this.checked = false;
		this.name = "";
		this.number = "";

		this.checked = checked;
		this.name = name;
		this.number = number;
	}

	public boolean checked;
	public String name;
	public String number;

}
