package com.garnorio.sdk.impl.logging;

import java.util.regex.Pattern;

import org.apache.cxf.interceptor.LoggingInInterceptor;

/**
 * Logs incoming SOAP messages with the UsernameToken's password text replaced by a mask.
 */
public class WSSEPasswordMaskedLoggingInInterceptor extends LoggingInInterceptor {

	/**
	 * Group 2 is the namespace prefix, so the closing tag must carry the same one. Both
	 * "wsse:Password" and a bare "Password" match.
	 */
	private static final Pattern PASSWORD = Pattern
			.compile("(<((?:[\\w.-]+:)?)Password\\b[^>]*>)[^<]*(</\\2Password>)");

	/**
	 * Masks the text of every wsse:Password element in a logged message; the Out interceptors use
	 * it too.
	 */
	static String maskPassword(String logString) {
		// Only the text between the tags is replaced, and attributes stay. For example,
		// <wsse:Password Type="...">secret</wsse:Password> becomes <wsse:Password
		// Type="...">****</wsse:Password>.
		return PASSWORD.matcher(logString).replaceAll("$1****$3");
	}

	@Override
	protected String transform(String originalLogString) {
		return maskPassword(originalLogString);
	}
}
