/*
 * Computes MD5 digests and renders them as lowercase hexadecimal, two characters per byte, so a
 * 16-byte digest becomes 32 characters; md5 hashes a string's bytes and md5Hex hashes a byte
 * array, both through bytesToHex.
 */
package com.baidu.sim.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

  private String byteToHex(final byte b) {
    int _b = b;
    // Java bytes are signed; adding 256 maps -128..-1 onto 128..255, e.g. -1 becomes 255, split
    // into 15 and 15, giving "ff".
    if (_b < 0) {
      _b += 256;
    }
    int d1 = _b / 16;
    int d2 = _b % 16;
    return hexDigits[d1] + hexDigits[d2];
  }

  public String md5(final String origin) {
    String resultString = null;

    try {
      // A null origin throws here and the catch returns null; if MD5 is unavailable, the copy of
      // origin is returned unchanged.
      resultString = new String(origin);
      final MessageDigest md = MessageDigest.getInstance("MD5");
      // String bytes use the platform default charset.
      resultString = bytesToHex(md.digest(resultString.getBytes()));
    } catch (Exception ex) {

    }
    return resultString;
  }

  private static final String hexDigits[] = {"0", "1", "2", "3", "4", "5", "6", "7",
      "8", "9", "a", "b", "c", "d", "e", "f"};

  /**
   * 把字节数组转换为十六进制字符串
   */
  public String bytesToHex(final byte[] bytes) {

    final StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      buffer.append(byteToHex(bytes[i]));
    }
    return buffer.toString();
  }

  public String md5Hex(final byte[] input) {
    // Stays null if MD5 is unavailable.
    String encodeStr = null;
    try {
      final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      encodeStr = bytesToHex(messageDigest.digest(input));
    } catch (final NoSuchAlgorithmException ex) {
      ex.printStackTrace();
    }
    return encodeStr;
  }

  public static void main(final String[] args) {
    final Md5Util tu = new Md5Util();

    // Prints the digest of "abc" to standard error.
    System.err.println(tu.md5("abc"));

  }
}
