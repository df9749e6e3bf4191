package com.garnorio.sdk.impl.logging;

/**
 * Logs outgoing SOAP messages pretty-printed, with their wsse:Security header taken out.
 */
public class WSSEStrippedPrettyLoggingOutInterceptor extends WSSEStrippedLoggingOutInterceptor {

	public WSSEStrippedPrettyLoggingOutInterceptor() {
		// Stripping is inherited; this only adds the indentation the base leaves off.
		setPrettyLogging(true);
	}
}
