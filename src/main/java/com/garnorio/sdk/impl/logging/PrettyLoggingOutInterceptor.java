package com.garnorio.sdk.impl.logging;

import org.apache.cxf.interceptor.LoggingOutInterceptor;

/**
 * Logs whole outgoing SOAP messages, pretty-printed.
 */
public class PrettyLoggingOutInterceptor extends LoggingOutInterceptor {

	public PrettyLoggingOutInterceptor() {
		// Without this, the base interceptor logs each message on one line.
		setPrettyLogging(true);
	}
}
