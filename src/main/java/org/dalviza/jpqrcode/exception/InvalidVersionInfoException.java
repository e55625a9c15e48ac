/*
 * Another VersionInformationException subtype, so the same catch covers it; getMessage returns the
 * constructor's stored text.
 */
package org.dalviza.jpqrcode.exception;

/**
 * 无效的版本信息异常
 * 
 *
 */
public class InvalidVersionInfoException extends VersionInformationException {
	
	String message = null;
	
	public InvalidVersionInfoException(String message) {
		this.message = message;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
