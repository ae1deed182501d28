/*
 * Shared constants: field names that VCardInfo passes to VCard.getField, upload action names,
 * small integer values, and two families of bit constants. The MODE values are single bits. Each
 * MASK_NEG_n equals -n in two's complement, which is every bit set except the low log2(n) bits.
 */
package com.baidu.kx.smackx.vcard;

public class VCardKeys {
	public static final int VALUE_0 = 0;
	public static final int VALUE_1 = 1;
	public static final int VALUE_2 = 2;
	public static final int VALUE_3 = 3;
	public static final int VALUE_4 = 4;
	public static final int VALUE_NEG_2 = -2;

	public static final String CN = "cn";// 通讯录中的名字
	public static final String RN = "rn";// 成员在群中的名字

	public static final String FORMATTED_NAME = "FN";
	public static final String AVATAR = "AVATAR";
	public static final String MALE = "MALE";
	public static final String BIRTHDAY = "BDAY";
	public static final String EMAIL = "EMAIL";
	public static final String N = "n";
	public static final String V = "v";

	public static final String ITEM = "ITEM";
	public static final String SCHOOL = "SCHOOL";
	public static final String PHONE = "PHONE";
	public static final String WORK = "WORK";

	public static final String UPLOAD_VCARD = "upload_vcard";
	public static final String UPLOAD_AVATAR = "upload_avatar";

	/**
	 * Each MODE is a distinct power of two, so several can be OR-ed into one int and tested with
	 * &, and MODE_NONE is the empty set.
	 */
	public static final int MODE_NONE = 0x00000000;
	public static final int MODE_ONE = 0x00000001;
	public static final int MODE_TWO = 0x00000002;
	public static final int MODE_FOUR = 0x00000004;
	public static final int MODE_EIGHT = 0x00000008;
	public static final int MODE_SIXTEEN = 0x00000010;
	public static final int MODE_THIRTYTWO = 0x00000020;
	public static final int MODE_SIXTYFOUR = 0x00000040;
	public static final int MODE_128 = 0x00000080;
	public static final int MODE_256 = 0x00000100;
	/**
	 * ANDing with MASK_NEG_n rounds a non-negative value down to a multiple of n: 13 & MASK_NEG_8
	 * is 8, and MASK_NEG_1 leaves any value unchanged.
	 */
	public static final int MASK_NEG_1 = 0xFFFFFFFF;
	public static final int MASK_NEG_2 = 0xFFFFFFFE;
	public static final int MASK_NEG_4 = 0xFFFFFFFC;
	public static final int MASK_NEG_8 = 0xFFFFFFF8;
	public static final int MASK_NEG_16 = 0xFFFFFFF0;
	public static final int MASK_NEG_32 = 0xFFFFFFE0;
	public static final int MASK_NEG_64 = 0xFFFFFFC0;
	public static final int MASK_NEG_128 = 0xFFFFFF80;
	public static final int MASK_NEG_256 = 0xFFFFFF00;
}
