/*
 * Checked exception, so callers must catch or declare it; getMessage returns the constructor's
 * text.
 */
package org.dalviza.jpqrcode.exception;

public class FinderPatternNotFoundException extends Exception {
	
	String message = null;
	
	public FinderPatternNotFoundException(String message) {
		this.message = message;
	}
	
	@Override
	public String getMessage() {
		return message;
	}

}
