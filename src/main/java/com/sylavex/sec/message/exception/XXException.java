/*
 * A checked exception for XMPP failures; the two-argument form keeps the underlying Smack
 * exception as its cause.
 */
package com.sylavex.sec.message.exception;

/**
 * XMPP(Smack)操作失败时抛出的异常
 */
public class XXException extends Exception {

	private static final long serialVersionUID = 1L;

	public XXException(String message) {
		super(message);
	}

	public XXException(String message, Throwable cause) {
		super(message, cause);
	}
}
