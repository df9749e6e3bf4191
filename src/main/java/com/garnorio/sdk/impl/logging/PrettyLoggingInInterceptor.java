package com.garnorio.sdk.impl.logging;

import org.apache.cxf.interceptor.LoggingInInterceptor;

/**
 * Logs whole incoming SOAP messages, pretty-printed.
 */
public class PrettyLoggingInInterceptor extends LoggingInInterceptor {

	public PrettyLoggingInInterceptor() {
		// Without this, the base interceptor logs each message on one line.
		setPrettyLogging(true);
	}
}
