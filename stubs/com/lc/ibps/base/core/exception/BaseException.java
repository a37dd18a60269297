package com.lc.ibps.base.core.exception;

/**
 * Stand-in for the platform framework's BaseException: a runtime exception that keeps an error
 * code and the arguments of its message.
 */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final Integer code;
	private final Object[] args;

	public BaseException(String message) {
		this(null, message, new Object[0]);
	}

	public BaseException(Integer code, String message, Object[] args) {
		super(message);
		this.code = code;
		this.args = args;
	}

	public Integer getCode() {
		return code;
	}

	public Object[] getArgs() {
		return args;
	}
}
