/*
 * Holds fifteen named int constants for array resources. The names are alphabetical but the values
 * are not. Together the values cover each number from 0x7f060000 to 0x7f06000e exactly once; for
 * example, proxy_types is the lowest and use_which_card_active the highest.
 */
package com.baidu.contacts;

public final class ArrayRes {
    public static final int about_setting=0x7f060005;
	public static final int bind_contact_setting=0x7f060002;
	public static final int contactinfo_type=0x7f060006;
	public static final int email_type=0x7f060007;
	public static final int event_type=0x7f060009;
	public static final int func_setting=0x7f060004;
	public static final int organization_type=0x7f060008;
	public static final int personal_card_add_more_items=0x7f06000b;
	public static final int personal_card_operate_items=0x7f06000c;
	public static final int personal_card_select_image=0x7f06000a;
	public static final int phone_type=0x7f060001;
	public static final int proxy_types=0x7f060000;
	public static final int sync_contact_setting=0x7f060003;
	public static final int use_which_card_active=0x7f06000e;
	public static final int use_which_card_call=0x7f06000d;
}
