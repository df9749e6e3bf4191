package com.garnorio.sdk.impl.logging;

/**
 * Logs incoming SOAP messages pretty-printed, with their wsse:Security header taken out.
 */
public class WSSEStrippedPrettyLoggingInInterceptor extends WSSEStrippedLoggingInInterceptor {

	public WSSEStrippedPrettyLoggingInInterceptor() {
		// Stripping is inherited; this only adds the indentation the base leaves off.
		setPrettyLogging(true);
	}
}
