package com.garnorio.sdk.impl.logging;

import java.util.regex.Pattern;

import org.apache.cxf.interceptor.LoggingInInterceptor;

/**
 * Logs incoming SOAP messages with their wsse:Security header taken out, so that neither user name
 * nor password is logged.
 */
public class WSSEStrippedLoggingInInterceptor extends LoggingInInterceptor {

	/**
	 * (?s) lets .*? cross the line breaks of pretty output, and the lazy match stops at the first
	 * closing tag with the same prefix. Leading whitespace is removed too.
	 */
	private static final Pattern SECURITY_HEADER = Pattern
			.compile("(?s)\\s*<((?:[\\w.-]+:)?)Security\\b[^>]*>.*?</\\1Security>");

	/**
	 * Takes every wsse:Security element out of a logged message; the Out interceptors use it too.
	 */
	static String stripSecurityHeader(String logString) {
		// The user name and password vanish with the header, and the body is kept.
		return SECURITY_HEADER.matcher(logString).replaceAll("");
	}

	@Override
	protected String transform(String originalLogString) {
		return stripSecurityHeader(originalLogString);
	}
}
