package com.garnorio.sdk.impl.logging;

import org.apache.cxf.interceptor.LoggingOutInterceptor;

/**
 * Logs outgoing SOAP messages with the UsernameToken's password text replaced by a mask.
 */
public class WSSEPasswordMaskedLoggingOutInterceptor extends LoggingOutInterceptor {

	@Override
	protected String transform(String originalLogString) {
		// Uses the same pattern as incoming messages, so both directions mask passwords alike.
		return WSSEPasswordMaskedLoggingInInterceptor.maskPassword(originalLogString);
	}
}
