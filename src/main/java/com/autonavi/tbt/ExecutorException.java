package com.autonavi.tbt;

/**
 * 线程池执行异常
 */
public class ExecutorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExecutorException(String message) {
		super(message);
	}
}
