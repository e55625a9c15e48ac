package org.dalviza.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密、验签类.
 */
public class RsaUtil {
	/************************************** 以下是 加密 **************************************/
	private static PublicKey readPublicKey() {
		String modulusStr = "tq2B60yEons0b6yB0/UFG7Uwz5hbbZsfh5BnBq059sk6QaJ8EAMY9mh8KKlev1WiOs0iM7iW7y1tWJ8TJu8NRnwIOg3JGAev6LqU5djKBOaXf7Ydx4y6loznx32AaFDuLYaEYGrKSCADLTqIDstmgW36Pv+upQxnN/8SO7IzPuk=";
		String exponentStr = "AQAB";
		byte[] modulusBytes = Base64.decode(modulusStr);
		byte[] exponentBytes = Base64.decode(exponentStr);
		RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(1, modulusBytes), new BigInteger(1, exponentBytes));
		PublicKey key = null;
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			key = factory.generatePublic(spec);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	public static String encrypt(String plain) {
		try {
			return encrypt(plain.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return plain;
		}
	}

	public static String encrypt(byte[] plain) {
		String result = null;
		if (plain == null || plain.length == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, readPublicKey());
			byte[] encrypted = cipher.doFinal(plain);
			result = Base64.encode(encrypted, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String randKey() {
		return encrypt(new byte[] { (byte) (Math.random() * 256) });
	}
	/************************************** 以下是 验签 **************************************/

	/**
	 * 验签
	 * 
	 * @param content
	 * @param sign
	 * @return
	 */
	public static boolean doCheck(String content, String sign) {
		boolean result = false;
		try {
			PublicKey pk = readPublicKey();
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pk);
			signature.update(content.getBytes("UTF-8"));
			result = signature.verify(Base64.decode(sign, true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
