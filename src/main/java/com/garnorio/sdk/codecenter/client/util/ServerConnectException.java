package com.garnorio.sdk.codecenter.client.util;

/**
 * Exception raised when connecting to the server fails.
 *
 */
public class ServerConnectException extends RuntimeException {

	/**
	 * Takes a message and the underlying cause of the connection failure.
	 */
	public ServerConnectException(String message, Throwable cause) {
		super(message, cause);
	}
}
