/*
 * Orders users by the pinyin of their screen names. Names whose index character is '#' come before
 * letter names, and names within each group are compared as plain pinyin strings.
 */
package com.baidu.kx.sns.site;

import com.baidu.sim.util.UtilPinyin;

import java.util.Comparator;

class PinyinComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		User u1 = (User) o1;
		User u2 = (User) o2;

		String pinyin1 = UtilPinyin.toPinyin(u1.getScreenName());
		String pinyin2 = UtilPinyin.toPinyin(u2.getScreenName());
		char i1 = BaseSite.indexChar(pinyin1);
		char i2 = BaseSite.indexChar(pinyin2);
		if ((i1 == '#') && (i2 != '#'))
			return -1;
		if ((i1 != '#') && (i2 == '#'))
			return 1;
		if ((i1 == '#') && (i2 == '#')) {
			return pinyin1.compareTo(pinyin2);
		}
		return pinyin1.compareTo(pinyin2);
	}
}
