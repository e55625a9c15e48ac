/*
 * Unchecked exception; the constructor stores its text in a field, and getMessage returns that
 * field.
 */
package org.dalviza.jpqrcode.exception;

/**
 * 解码错误异常，缺少信息
 *
 */
public class DecodingFailedException extends IllegalArgumentException {

	String message = null;
	
	public DecodingFailedException(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}

}
