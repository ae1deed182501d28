/*
 * Holds six named int constants for dimension resources; their values cover 0x7f080000 to
 * 0x7f080005 once each, not in name order.
 */
package com.baidu.contacts;

public final class DimenRes {
    public static final int cdetail_text_item_padding=0x7f080004;
	public static final int dialerbutton_height=0x7f080000;
	public static final int personalcard_completesize=0x7f080005;
	public static final int recipient_max_height=0x7f080002;
	public static final int recipient_right_padding=0x7f080003;
	public static final int setting_item_height=0x7f080001;
}
