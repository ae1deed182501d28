/*
 * Holds 32 named int constants for colour resources, with no methods. Capitalised names come first
 * in character order. The values are not in name order, but together they cover each number from
 * 0x7f070000 to 0x7f07001f exactly once.
 */
package com.baidu.contacts;

public final class ColorRes {
    public static final int Blue=0x7f07000b;
	public static final int Corners_gray=0x7f07000e;
	public static final int Green=0x7f07000a;
	/**
	 * Red and red below are separate constants with different values, 0x7f07000c and 0x7f070007,
	 * because Java names are case-sensitive.
	 */
	public static final int Red=0x7f07000c;
	public static final int Yellow=0x7f070009;
	public static final int bg=0x7f070000;
	public static final int black=0x7f070005;
	public static final int blue_little=0x7f070008;
	public static final int blue_sky=0x7f070003;
	/**
	 * The calllog_expand entries are not adjacent in value: item_text is 0x7f07001f while
	 * text_pressed is 0x7f07001a.
	 */
	public static final int calllog_expand_item_color=0x7f070019;
	public static final int calllog_expand_item_text=0x7f07001f;
	public static final int calllog_expand_text_normal=0x7f07001b;
	public static final int calllog_expand_text_pressed=0x7f07001a;
	public static final int cdetail_bg_color=0x7f070017;
	public static final int double_simcard_blue=0x7f07001e;
	public static final int gray=0x7f07000d;
	public static final int list_dialog_divider=0x7f070018;
	public static final int mark_color=0x7f070011;
	public static final int messagebody_text_color=0x7f070001;
	public static final int msg_recipient_bg=0x7f070015;
	public static final int msg_recipient_text=0x7f070016;
	public static final int picture_bg_click=0x7f070013;
	public static final int picture_bg_shaodw=0x7f070012;
	public static final int picture_ratio_shaodw=0x7f070014;
	public static final int press_bule=0x7f07000f;
	public static final int red=0x7f070007;
	public static final int select_group_button=0x7f070002;
	public static final int sync_login_gray=0x7f070010;
	public static final int tag_normal=0x7f07001d;
	public static final int tag_press=0x7f07001c;
	public static final int vert_manu=0x7f070004;
	public static final int white=0x7f070006;
}
