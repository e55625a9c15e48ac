package org.dalviza.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5签名工具
 * 
 */
public class SignUtil {

	public static byte[] getMd5SignedBytes(String string) {
		return getMd5SignedBytes(string.getBytes());
	}

	public static String signWithMd5(String string) {
		byte[] result = getMd5SignedBytes(string);
		BigInteger bi = new BigInteger(1, result);
		return bi.toString(16);
	}

	public static String signWithMd5(byte[] bytes) {
		byte[] result = getMd5SignedBytes(bytes);
		BigInteger bi = new BigInteger(1, result);
		return bi.toString(16);
	}

	private static byte[] getMd5SignedBytes(byte[] bytes) {
		MessageDigest md = null;
		byte[] messageDigest = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			messageDigest = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return messageDigest;
	}

}
