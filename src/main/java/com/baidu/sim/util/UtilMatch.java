/*
 * Codes text as phone-keypad digits, where a char raised by 17 (landing at 'A' or above) marks a
 * syllable start, and matches digit patterns against that coding. toKeypadChar and toKeypadString
 * produce the coding. computeMatchScore scores a pattern in Java and records the matched target
 * positions. matchPinyin passes the work to a native library that is loaded when the class
 * initialises.
 */
package com.baidu.sim.util;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class UtilMatch {

	private static final int MAX_SCORE_EXACT = 10;
	private static final int PENALTY_SKIP = -3;
	private static final int SCORE_FIRST_LETTER = 5;
	private static final int SCORE_PREFIX = 5;
	// Phone keypad digit for each letter 'a'..'z'
	final static char[] KEYPAD_DIGITS;
	
	public static native int getMatchVal();
	
	public static native String getPinyichar();
	
	public static native int[] matchJniPinyin(String targetPinYin, int length, String patternPinYin);

	static {
		// This runs at class initialisation, so any use of the class, even toKeypadChar, needs the
		// native library present; otherwise loadLibrary throws UnsatisfiedLinkError.
		System.loadLibrary("jni-pinyin");
		// Maps abc to 2 through wxyz to 9, with four letters on 7 and 9, indexed by ch - 'a'.
		KEYPAD_DIGITS = new char[] { '2', '2', '2', '3', '3', '3', '4', '4', '4', '5', '5', '5', '6', '6', '6', '7',
				'7','7','7', '8', '8', '8', '9', '9', '9','9' };
	}

	// Maps a letter to its keypad digit; an uppercase input or the flag shifts the result by 17 to mark a syllable start
	public static char toKeypadChar(char ch, boolean markStart) {
		int i = 0;
		if ((ch >= 'A') && (ch <= 'Z')) {
			i = 1;
			ch = (char) (ch + ' ');
		}
		if ((ch >= 'a') && (ch <= 'z')) {
			ch = KEYPAD_DIGITS[(ch - 'a')];
		}
		if ((i != 0) || (markStart)) {
			// Adding 17 moves digits '2'..'9' to 'C'..'J', which lets later code spot a marked
			// start with >= 'A'. Example: 'B' becomes 'b', then '2', then 'C'.
			ch = (char) (ch + '\021');
		}
		return ch;
	}

	// Returns a positive score and fills the matched positions when the pattern matches the target, else -1
	public static int computeMatchScore(String target, String pattern, ArrayList<Integer> positions) {
		boolean result = false;
		
		positions.clear();
		int l = target.length();
		int k = pattern.length();
		int i1 = 0;
		

		char skipIndicator;
		int i = 0;
		int j = 0;

		while (true) {
			if (i1 >= k) {
				result = true;
				break;
			}
			if (j >= target.length()) {
				result = false;
				break;
			}
			skipIndicator = pattern.charAt(i1);
			// An equal char scores 5, and a target marker equal to the pattern char plus 17 scores
			// 10, so hits on syllable starts weigh more.
			if (target.charAt(j) == skipIndicator) {
				positions.add(Integer.valueOf(j));
				j++;
				i += 5;
				i1++;
			} else {
				if (target.charAt(j) - skipIndicator == 17) {
					positions.add(j);
					j++;
					i += 10;
					i1++;
				} else {
					// On a miss, a marked target char costs 3 and j jumps to the next marked char,
					// so matching resumes only at a syllable start.
					if(target.charAt(j)>='A'){
						i += -3;
					}
					// skip to the start of the next syllable
					for (j++; j < l; j++) {
						if (target.charAt(j) >= 'A') {
							break;
						}
					}
				}
			}
		}

		// Example: target "C4F6" and pattern "25". 'C' is '2'+17 (+10, position 0); '4' misses and
		// j jumps to 'F', which is '5'+17 (+10, position 2). No marked char follows, so +5 gives
		// 25 with positions [0, 2].
		if (result) {
			result = true;
			for (; j < l; j++) {
				if (target.charAt(j) >= 'A') {
					result = false;
					break;
				}
			}
			
			if (result) {
				i += 5;
			}
			i1 = i;
			// A successful match never returns below 2, which keeps it apart from the -1 failure
			// even after penalties.
			if (i <= 0) {
				i1 = 2;
			}
			return i1;
		}
		return -1;
	}

	private static boolean consumeMatchedPrefix(StringBuffer target, StringBuffer pattern,
			ArrayList<Integer> positions, AtomicInteger offset) {
		// Splits off the pattern's last marked segment, or the whole pattern when its only marker
		// is at 0 or it has none, and unmarks the segment's first char. It then finds the longest
		// tail of target that begins the segment, cuts that tail from target and puts offset-based
		// positions in front of positions.
		int i = lastUpperIndex(pattern);
		boolean consumedAll = true;
		StringBuffer segment = null;

		if (i <= 0) {
			segment = new StringBuffer(pattern.toString());
			pattern.delete(0, pattern.length());
			offset.set(0);

		} else {
			segment = new StringBuffer(pattern.substring(i, pattern.length()));
			pattern.delete(i, pattern.length());
			offset.set(offset.get() - segment.length());
			consumedAll = false;
		}
		
		StringBuffer normalized = new StringBuffer(segment);
		char ch = normalized.charAt(0);
		if (ch >= 'A') {
			normalized.deleteCharAt(0);
			normalized.insert(0, (char) (ch - '\021'));
		}
		
		segment = new StringBuffer(normalized.toString());
		i = target.length();
		int j = segment.length();
		
		String tmp = tailOf(target.toString(), j);
		int k = tmp.length();

		// Example: target "123" with segment "23". The tail "23" starts the segment, so target
		// becomes "1", and offset+0 and offset+1 go to the front of positions.
		for (int m = 0;; m++) {
			if (m >= k) {
				break;
			}
			if (normalized.indexOf(tmp) == 0) {
				target.delete(i - k + m, target.length());

				for (j = tmp.length() - 1;; j--) {
					if (j < 0) {
						return consumedAll;
					}
					positions.add(0, Integer.valueOf(offset.get() + j));
				}
			}
			
			tmp = tmp.substring(1);
		}

		return consumedAll;
	}

	private static String tailOf(String text, int count) {
		return text.substring(Math.max(0, text.length() - count));
	}

	public static synchronized String matchPinyin(String target, String pattern, ArrayList<Integer> positions,
			AtomicInteger matchValue) {
		positions.clear();

		// The two no-argument native getters are read right after the match call under the class
		// lock, so another thread using this method cannot run between them. A null result leaves
		// positions empty.
		int[] matched = matchJniPinyin(target, target.length(), pattern);
		int tmp = getMatchVal();
		String tmpString = getPinyichar();
		if (matched != null) {
			for (int i = 0; i < matched.length; i++) {
				positions.add(Integer.valueOf(matched[i]));
			}
		}
		matchValue.set(tmp);
		return tmpString;
	}

	/**
	 * Returns -1 when the buffer is empty or holds no char at or above 'A'.
	 */
	public static int lastUpperIndex(StringBuffer buffer) {
		int i;
		for (i = buffer.length() - 1;; i--) {
			if (i < 0) {
				return -1;
			}
			if (buffer.charAt(i) >= 'A') {
				break;
			}
		}
		return i;
	}

	public static String toKeypadString(String text) {
		StringBuilder builder = new StringBuilder();
		char[] chars = text.toCharArray();
		for (int i = 0;; i++) {
			if (i >= chars.length) {
				// Example: "Zhang" gives "J4264", because the uppercase 'Z' is marked as '9'+17.
				return builder.append(chars).toString();
			}
			chars[i] = toKeypadChar(chars[i], false);
		}
	}
}
