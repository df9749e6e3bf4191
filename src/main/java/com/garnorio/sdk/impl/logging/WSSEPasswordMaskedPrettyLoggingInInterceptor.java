package com.garnorio.sdk.impl.logging;

/**
 * Logs incoming SOAP messages pretty-printed, with the UsernameToken's password masked.
 */
public class WSSEPasswordMaskedPrettyLoggingInInterceptor extends WSSEPasswordMaskedLoggingInInterceptor {

	public WSSEPasswordMaskedPrettyLoggingInInterceptor() {
		// Masking is inherited; this only adds the indentation the base leaves off.
		setPrettyLogging(true);
	}
}
