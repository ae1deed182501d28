/*
 * Wraps the standard Java RSA classes. Key material arrives either as Base64 text (X.509 for
 * public keys, PKCS#8 for private keys) or as decimal modulus and exponent strings, and is turned
 * into key objects through KeyFactory. A new Cipher is created on every call and processes the
 * input as one block. Every checked exception from key parsing and the cipher passes straight to
 * the caller. Encryption with a certificate stored in the assets is delegated to RsaEncryptor.
 */
package com.baidu.sim.util;

import android.content.Context;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.jivesoftware.smack.util.Base64;

/**
 * RSA算法相关工具类
 */
public class RsaUtil {
	/**
	 * Private so the class is only used through its static methods.
	 */
	private RsaUtil() {
	}

	/**
	 * Asset file name handed to RsaEncryptor, not a key value.
	 */
	private static final String PUBLIC_KEY_ASSET = "rsa_publickey.crt";

	/**
	 * 使用Assets目录下的公钥文件加密
	 */
	public static String encryptWithAssetKey(Context context, String adid) {
		return RsaEncryptor.encryptWithCertificate(context, PUBLIC_KEY_ASSET, adid);
	}

	/**
	 * 从base64编码的字符串加载私钥
	 *
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	public static PrivateKey loadPrivateKey(String base64Key) throws NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] private_key = Base64.decode(base64Key);
		// The decoded bytes must be a DER-encoded PKCS#8 structure; anything else makes
		// generatePrivate throw InvalidKeySpecException.
		PKCS8EncodedKeySpec pvtKeySpec = new PKCS8EncodedKeySpec(private_key);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");

		return keyFactory.generatePrivate(pvtKeySpec);
	}

	/**
	 * 使用模数和指数生成公钥
	 *
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	private static PublicKey buildPublicKey(String pmodulus, String publicExponent) throws NoSuchAlgorithmException, InvalidKeySpecException {
		// BigInteger(String) parses base 10, so hex input throws NumberFormatException, which is
		// unchecked and not listed in the throws clause.
		BigInteger exponent = new BigInteger(publicExponent);
		BigInteger modulus = new BigInteger(pmodulus);

		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");

		return keyFactory.generatePublic(keySpec);
	}

	/**
	 * 使用公钥加密
	 *
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] encryptWithPublicKey(byte[] str, String base64PublicKey) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		PublicKey publicKey = loadPublicKey(base64PublicKey);

		// PKCS#1 padding adds 11 bytes of overhead, so one call accepts at most the key size minus
		// 11 bytes, for example 117 bytes with a 1024-bit key; longer input is rejected.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);

		return cipher.doFinal(str);
	}

	/**
	 * 使用公钥因子加密
	 *
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] encryptWithModulus(byte[] str, String pmodulus, String publicExponent) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		PublicKey publicKey = buildPublicKey(pmodulus, publicExponent);

		// Naming only "RSA" leaves the mode and padding to the security provider's default, unlike
		// encryptWithPublicKey, so the receiving side must use the same scheme.
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);

		return cipher.doFinal(str);
	}

	/**
	 * 加载base64编码的RSA公钥
	 *
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	private static PublicKey loadPublicKey(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] public_key = Base64.decode(key);
		// Expects the decoded bytes as an X.509 SubjectPublicKeyInfo, the usual encoding of a
		// public key in PEM files without the header lines.
		X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(public_key);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");

		return keyFactory.generatePublic(pubKeySpec);
	}

	/**
	 * 使用私钥解密
	 *
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] decryptWithPrivateKey(byte[] data, String base64PrivateKey) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		PrivateKey privateKey = loadPrivateKey(base64PrivateKey);

		// Uses the provider's default scheme as well, so doFinal throws BadPaddingException when
		// the data was encrypted with a different padding or key.
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);

		return cipher.doFinal(data);
	}
}
