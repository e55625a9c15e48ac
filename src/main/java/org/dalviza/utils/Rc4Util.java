package org.dalviza.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * RC4加解密
 * 
 */
public class Rc4Util {

	private String key;

	private byte[] sPerm;
	private byte[] mPerm;
	private int mIndex1;
	private int mIndex2;

	public Rc4Util() {
		key = "LHCX_" + new BigInteger(128, new SecureRandom()).toString();
	}

	public String getKey() {
		return key;
	}

	public String getFlowKey() {
		return Base64.encode(mPerm);
	}

	public static Rc4Util createInstance() {
		return createInstance(null);
	}

	public synchronized static Rc4Util createInstance(String key) {
		Rc4Util rc4 = new Rc4Util();
		if (key != null) {
			rc4.key = key;
		}
		if (rc4.sPerm == null) {
			byte[] keyDigest = SignUtil.getMd5SignedBytes(rc4.key);
			if (keyDigest != null) {
				int s = 0;
				int keyLength = keyDigest.length;
				rc4.sPerm = new byte[256];
				for (int i = 0; i < 256; i++) {
					rc4.sPerm[i] = (byte) i;
				}
				for (int i = 0; i < 256; i++) {
					s = (s + (rc4.sPerm[i] & 255) + (keyDigest[i % keyLength] & 255)) % 256;
					byte temp = rc4.sPerm[i];
					rc4.sPerm[i] = rc4.sPerm[s];
					rc4.sPerm[s] = temp;
				}
			}
		}
		rc4.reset();
		return rc4;
	}

	public void reset() {
		mPerm = sPerm.clone();
		mIndex2 = 0;
		mIndex1 = 0;
	}

	public byte[] streamCryptOnce(String src) {
		try {
			return streamCryptOnce(src.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

	public byte[] streamCryptOnce(byte[] src) {
		reset();
		return streamCrypt(src);
	}

	public byte[] streamCrypt(String src) {
		try {
			return streamCrypt(src.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

	public byte[] streamCrypt(byte[] src) {
		byte[] dst = new byte[src.length];
		for (int i = 0; i < src.length; i++) {
			mIndex1 = (mIndex1 + 1) & 255;
			mIndex2 = (mIndex2 + (mPerm[mIndex1] & 255)) & 255;
			byte temp = mPerm[mIndex1];
			mPerm[mIndex1] = mPerm[mIndex2];
			mPerm[mIndex2] = temp;
			int j = ((mPerm[mIndex1] & 255) + (mPerm[mIndex2] & 255)) & 255;
			dst[i] = (byte) (src[i] ^ mPerm[j]);
		}
		return dst;
	}

}
