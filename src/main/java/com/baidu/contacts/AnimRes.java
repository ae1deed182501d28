/*
 * Holds 37 named int constants for animation resources, with no methods or state. The names are in
 * alphabetical order, and the values run consecutively in that same order, from 0x7f040000 for
 * audio_downloading to 0x7f040024 for update_processbar. No value repeats, so each name maps to a
 * distinct id.
 */
package com.baidu.contacts;

/**
 * Each field is a compile-time int constant, so Java inlines its value into every class that reads
 * it, and changing a value here needs those readers recompiled.
 */
public final class AnimRes {
    public static final int audio_downloading=0x7f040000;
	/**
	 * The five audio_search_alpha_anim entries take consecutive values 0x7f040001 to 0x7f040005,
	 * in step with their suffixes.
	 */
	public static final int audio_search_alpha_anim1=0x7f040001;
	public static final int audio_search_alpha_anim2=0x7f040002;
	public static final int audio_search_alpha_anim3=0x7f040003;
	public static final int audio_search_alpha_anim4=0x7f040004;
	public static final int audio_search_alpha_anim5=0x7f040005;
	public static final int connect_loading=0x7f040006;
	public static final int download_icon=0x7f040007;
	public static final int firstuse_arrow_down=0x7f040008;
	public static final int firstuse_arrow_left=0x7f040009;
	public static final int firstuse_arrow_left_down=0x7f04000a;
	public static final int firstuse_arrow_up=0x7f04000b;
	public static final int firstuse_arrow_up_left=0x7f04000c;
	public static final int in_from_bottom=0x7f04000d;
	public static final int in_from_right=0x7f04000e;
	public static final int in_from_top=0x7f04000f;
	public static final int inputing_state=0x7f040010;
	public static final int loading=0x7f040011;
	public static final int login_loading=0x7f040012;
	public static final int my_alpha_action=0x7f040013;
	public static final int my_rotate_action=0x7f040014;
	public static final int out_to_bottom=0x7f040015;
	public static final int out_to_left=0x7f040016;
	public static final int out_to_top=0x7f040017;
	public static final int passport_login_loading=0x7f040018;
	public static final int quickcontact=0x7f040019;
	public static final int quickcontact_above_enter=0x7f04001a;
	public static final int quickcontact_above_exit=0x7f04001b;
	public static final int quickcontact_below_enter=0x7f04001c;
	public static final int quickcontact_below_exit=0x7f04001d;
	/**
	 * Likewise recording_anim1 to recording_anim5 run from 0x7f04001e to 0x7f040022.
	 */
	public static final int recording_anim1=0x7f04001e;
	public static final int recording_anim2=0x7f04001f;
	public static final int recording_anim3=0x7f040020;
	public static final int recording_anim4=0x7f040021;
	public static final int recording_anim5=0x7f040022;
	public static final int rotate_and_scale=0x7f040023;
	public static final int update_processbar=0x7f040024;
}
