package com.garnorio.sdk.codecenter.client.util;

/**
 * Exception raised when server authentication fails.
 *
 */
public class ServerAuthenticationException extends RuntimeException {

	/**
	 * Takes a message and the underlying cause of the authentication failure.
	 */
	public ServerAuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}
}
