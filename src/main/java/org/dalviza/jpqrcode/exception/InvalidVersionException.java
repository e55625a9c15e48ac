/*
 * Subtype of VersionInformationException, so a catch of that class also handles it; getMessage
 * returns its stored text.
 */
package org.dalviza.jpqrcode.exception;

/**
 * 无效的版本异常
 *
 */
public class InvalidVersionException extends VersionInformationException {

	String message;
	
	public InvalidVersionException(String message) {
		this.message = message;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
