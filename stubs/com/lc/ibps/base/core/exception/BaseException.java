/*
 * Stand-in for the platform framework's BaseException: a runtime exception that keeps an error
 * code; the arguments of the message are not used here.
 */
package com.lc.ibps.base.core.exception;

public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final Integer code;

	public BaseException(String message) {
		this(null, message);
	}

	public BaseException(Integer code, String message, Object... args) {
		super(message);
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}
}
