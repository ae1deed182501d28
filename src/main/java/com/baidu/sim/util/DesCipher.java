/*
 * Wraps single-key DES in ECB mode without padding, turning text into Base64 ciphertext and back
 * through the Smack Base64 helper. encrypt passes the bytes of the whole key string, while decrypt
 * keeps only its first 8 characters, so a round trip is assured only with an 8-character ASCII
 * key.
 */
package com.baidu.sim.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.jivesoftware.smack.util.Base64;

public class DesCipher {
	/**
	 * DES加密法 (ECB, 无填充)
	 * 
	 * @param strIn
	 *            要加密的明文
	 * @param strKey
	 *            密钥
	 * @param cryptoSeed
	 *            未使用
	 * @return 加密后的数据 (Base64)
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String encrypt(String strIn, String strKey, String cryptoSeed) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec key = new SecretKeySpec(strKey.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// With NoPadding the plaintext byte count must be a multiple of 8, or doFinal throws
		// IllegalBlockSizeException. getBytes uses the default charset, so a 4-character Chinese
		// string becomes 12 UTF-8 bytes, which is not a multiple of 8.
		byte[] encoded = cipher.doFinal(strIn.getBytes());

		return Base64.encodeBytes(encoded);
	}

	/**
	 * DES解密法 (ECB, 无填充)
	 * 
	 * @param strIn
	 *            要解密的密文 (Base64)
	 * @param key
	 *            密钥, 只用前8个字符
	 * @param cryptoSeed
	 *            未使用
	 * @return 返回解密后的明文
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	public static String decrypt(String strIn, String key, String cryptoSeed) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] b = Base64.decode(strIn);
		// A key shorter than 8 characters makes substring throw StringIndexOutOfBoundsException.
		String realKey = key.substring(0, 8);
		SecretKeySpec k = new SecretKeySpec(realKey.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, k);
		byte[] decoded = cipher.doFinal(b); // return byte array
		// Any padding the caller added before encrypting is still present in the result.
		return new String(decoded);
	}

}
