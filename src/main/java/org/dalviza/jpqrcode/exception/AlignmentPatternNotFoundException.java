/*
 * Unchecked exception whose getMessage returns the text that the constructor stores in the class's
 * own field.
 */
package org.dalviza.jpqrcode.exception;

/**
 * 定位点未找到异常
 * 
 *
 */
public class AlignmentPatternNotFoundException extends IllegalArgumentException {

	String message = null;
	
	public AlignmentPatternNotFoundException(String message) {
		this.message = message;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
	
}
