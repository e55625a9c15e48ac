/*
 * Unchecked IllegalArgumentException subtype; getMessage returns the text passed to its
 * constructor.
 */
package org.dalviza.jpqrcode.exception;

/**
 * 找不到标记异常
 * 
 *
 */
public class SymbolNotFoundException extends IllegalArgumentException {

	String message = null;
	
	public SymbolNotFoundException(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
}
