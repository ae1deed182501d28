/*
 * Computes the SHA-1 digest of a string and returns its 20 bytes as 40 lowercase hex characters.
 */
package com.baidu.sim.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
	public static String sha1Hex(String s) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		MessageDigest _md = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 turns each character into exactly one byte, so s.length() equals the byte
		// count; characters outside that set are replaced with '?' before hashing.
		byte[] tempBytes = s.getBytes("iso-8859-1");
		_md.update(tempBytes, 0, s.length());
		byte[] digested = _md.digest();

		return toHex(digested);
	}

	// Each byte is written out as two hex digits, high nibble first
	private static String toHex(byte[] bytes) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int j = (bytes[i] >>> 4) & 0x0F;
			// Adding 48 gives '0' to '9' and adding 87 gives 'a' to 'f', so the byte 0x3F is
			// written as "3f".
			if (j >= 0 && j <= 9)
				buf.append((char) (j + 48));
			else
				buf.append((char) (j + 97 - 10));

			j = bytes[i] & 0x0F;
			if (j >= 0 && j <= 9)
				buf.append((char) (j + 48));
			else
				buf.append((char) (j + 97 - 10));
		}

		return buf.toString();
	}

}
