/*
 * Holds eighteen named int constants for integer resources, with no methods. The names sort in
 * character order rather than by value. Together the values cover each number from 0x7f090000 to
 * 0x7f090011 exactly once.
 */
package com.baidu.contacts;

public final class IntegerRes {
    public static final int AUDIO_PROCESS_WIDTH=0x7f090011;
	public static final int GROUP_BUTTON_MAX_LINE=0x7f090009;
	public static final int GROUP_BUTTON_PADDING=0x7f09000a;
	public static final int GROUP_BUTTON_PADDING_RIGHT=0x7f09000b;
	public static final int GROUP_BUTTON_TEXT_SIZE=0x7f09000c;
	public static final int TEXT_LEFT_CHAR_GAP=0x7f090004;
	public static final int TEXT_POS_X_CHAR_KEY=0x7f090007;
	public static final int TEXT_POS_X_NUM_KEY=0x7f090002;
	public static final int TEXT_POS_Y_CHAR_KEY=0x7f090008;
	public static final int TEXT_POS_Y_NUM_KEY=0x7f090003;
	public static final int TEXT_SIZE_LEFT_CHAR_KEY=0x7f090005;
	/**
	 * This constant holds the lowest value, 0x7f090000, and AUDIO_PROCESS_WIDTH the highest,
	 * 0x7f090011.
	 */
	public static final int TEXT_SIZE_LEFT_NUM_KEY=0x7f090000;
	public static final int TEXT_SIZE_RIGHT_CHAR_KEY=0x7f090006;
	public static final int TEXT_SIZE_RIGHT_NUM_KEY=0x7f090001;
	public static final int TOYS_CHAT_WIDTH=0x7f090010;
	public static final int TOYS_CORNERS=0x7f09000e;
	public static final int TOYS_DETAIL_WIDTH=0x7f09000f;
	public static final int TOYS_WIDTH=0x7f09000d;
}
