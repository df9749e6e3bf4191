package com.garnorio.sdk.impl.logging;

/**
 * Logs outgoing SOAP messages pretty-printed, with the UsernameToken's password masked.
 */
public class WSSEPasswordMaskedPrettyLoggingOutInterceptor extends WSSEPasswordMaskedLoggingOutInterceptor {

	public WSSEPasswordMaskedPrettyLoggingOutInterceptor() {
		// Masking is inherited; this only adds the indentation the base leaves off.
		setPrettyLogging(true);
	}
}
