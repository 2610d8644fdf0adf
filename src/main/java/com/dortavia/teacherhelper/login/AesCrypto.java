/*
 * Turns text into an uppercase hexadecimal AES ciphertext. encryptHex supplies the fixed key text
 * and turns any failure into a null result. encrypt runs AES in CBC mode with PKCS5 padding over
 * the UTF-8 bytes, and toHex renders each cipher byte as two hex digits.
 */
package com.dortavia.teacherhelper.login;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 简易AES加密
 */
public class AesCrypto {

	private static Log log = LogFactory.getLog(AesCrypto.class);

	/**
	 * AES加密，结果转为十六进制字符串
	 * @param content 待加密内容
	 * @return 加密结果, 失败返回null
	 */
	public static String encryptHex(String content) {
		try {
			return toHex(encrypt(content, "AES_KEY_16_BYTES"));
		} catch (Exception e) {
			log.error("AES加密失败,content:" + content, e);
			return null;
		}
	}

	public static byte[] encrypt(String content, String password) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// The same password bytes serve as both IV and key, so the password must encode to 16
		// bytes: CBC needs a 16-byte IV, and AES keys must be 16, 24 or 32 bytes, or init throws.
		IvParameterSpec ivs = new IvParameterSpec(password.getBytes());
		SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, ivs);
		return cipher.doFinal(content.getBytes("UTF-8"));
	}

	public static String toHex(byte[] buf) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF maps a negative byte into 0 to 255, e.g. -1 gives "ff" rather than
			// "ffffffff"; a single digit gets a leading zero, so 10 becomes "0a", then "0A".
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			result.append(hex.toUpperCase());
		}
		return result.toString();
	}

}
