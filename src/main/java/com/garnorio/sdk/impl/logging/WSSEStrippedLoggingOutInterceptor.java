package com.garnorio.sdk.impl.logging;

import org.apache.cxf.interceptor.LoggingOutInterceptor;

/**
 * Logs outgoing SOAP messages with their wsse:Security header taken out, so that neither user name
 * nor password is logged.
 */
public class WSSEStrippedLoggingOutInterceptor extends LoggingOutInterceptor {

	@Override
	protected String transform(String originalLogString) {
		// Uses the same pattern as incoming messages, so both directions drop the whole Security
		// element.
		return WSSEStrippedLoggingInInterceptor.stripSecurityHeader(originalLogString);
	}
}
