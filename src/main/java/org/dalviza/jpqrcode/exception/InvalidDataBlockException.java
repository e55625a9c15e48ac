/*
 * Unchecked exception that keeps its constructor text in a field, and getMessage returns that
 * field.
 */
package org.dalviza.jpqrcode.exception;

/**
 * 无效的数据块异常
 *
 */
public class InvalidDataBlockException extends IllegalArgumentException {
	
	String message = null;
	
	public InvalidDataBlockException(String message) {
		this.message = message;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
