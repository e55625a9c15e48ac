/*
 * Wraps Android's Base64 with no line wrapping and no trailing padding, with the URL-safe alphabet
 * optional; the one-argument overloads use the standard alphabet, and decoding must use the same
 * alphabet choice as encoding.
 */
package org.dalviza.utils;

public class Base64
{
	public static String encode(byte[] input, boolean isClearUrlChar)
	{
		int flag = android.util.Base64.NO_WRAP|android.util.Base64.NO_PADDING;
		if(isClearUrlChar) flag |= android.util.Base64.URL_SAFE;
		return android.util.Base64.encodeToString(input, flag);
	}
	
	public static byte[] decode(String input, boolean isContainUrlChar)
	{
		int flag = android.util.Base64.NO_WRAP|android.util.Base64.NO_PADDING;
		if(isContainUrlChar) flag |= android.util.Base64.URL_SAFE;
		return android.util.Base64.decode(input, flag);
	}
	
	public static String encode(byte[] input)
	{
		return encode(input, false);
	}
	
	public static byte[] decode(String input)
	{
		return decode(input, false);
	}
}
