/*
 * Passes one SOAP message, carrying a UsernameToken for "admin" with password "secret", through
 * each logging interceptor of the SDK, then checks from the captured log whether the user name,
 * the password and pretty-printed XML appear.
 */
package com.garnorio.sdk.impl.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.apache.cxf.interceptor.AbstractLoggingInterceptor;
import org.apache.cxf.message.ExchangeImpl;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageImpl;
import org.junit.Test;

public class WsseLoggingInterceptorsTest {

	private static final byte[] SOAP = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<soap:Header><wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
			+ "<wsse:UsernameToken><wsse:Username>admin</wsse:Username>"
			+ "<wsse:Password Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText\">secret</wsse:Password>"
			+ "</wsse:UsernameToken></wsse:Security></soap:Header>"
			+ "<soap:Body><ping xmlns=\"urn:test\">hello</ping></soap:Body></soap:Envelope>")
			.getBytes(StandardCharsets.UTF_8);

	/**
	 * Pretty output puts soap:Body on its own indented line; compact output keeps it right after
	 * the closing soap:Header, with no newline between.
	 */
	private static final Pattern PRETTY_BODY = Pattern.compile("\n\\s*<soap:Body>");

	/**
	 * Passes the message through the interceptor as CXF does, In or Out, and returns what it
	 * logged.
	 */
	private static String log(AbstractLoggingInterceptor interceptor) throws Exception {
		StringWriter log = new StringWriter();
		interceptor.setPrintWriter(new PrintWriter(log));
		Message message = new MessageImpl();
		message.setExchange(new ExchangeImpl());
		message.put(Message.CONTENT_TYPE, "text/xml");
		// Both streams are set so one helper serves both directions: an In interceptor logs the
		// InputStream inside handleMessage, while an Out interceptor swaps in its own OutputStream
		// and logs what is written there only when it is closed.
		message.setContent(InputStream.class, new ByteArrayInputStream(SOAP));
		message.setContent(OutputStream.class, new ByteArrayOutputStream());
		interceptor.handleMessage(message);
		OutputStream out = message.getContent(OutputStream.class);
		out.write(SOAP);
		out.close();
		return log.toString();
	}

	private static void assertLogged(AbstractLoggingInterceptor interceptor, boolean userName,
			boolean password, boolean pretty) throws Exception {
		String name = interceptor.getClass().getSimpleName();
		String log = log(interceptor);
		assertTrue(name, log.contains("hello</ping>"));
		assertEquals(name, userName, log.contains("admin"));
		// A masked password is logged as "****", so "secret" is absent while "admin" stays;
		// stripping the Security header removes both.
		assertEquals(name, password, log.contains("secret"));
		assertEquals(name, pretty, PRETTY_BODY.matcher(log).find());
	}

	@Test
	public void onlyVerboseLogsThePasswordAndPrettyOnesSpreadTheXml() throws Exception {
		assertLogged(new PrettyLoggingInInterceptor(), true, true, true);
		assertLogged(new PrettyLoggingOutInterceptor(), true, true, true);
		assertLogged(new WSSEStrippedLoggingInInterceptor(), false, false, false);
		assertLogged(new WSSEStrippedLoggingOutInterceptor(), false, false, false);
		assertLogged(new WSSEStrippedPrettyLoggingInInterceptor(), false, false, true);
		assertLogged(new WSSEStrippedPrettyLoggingOutInterceptor(), false, false, true);
		// Example: the masking pattern turns the wsse:Password element holding "secret" into the
		// same element holding "****", reusing the "wsse:" prefix for the closing tag.
		assertLogged(new WSSEPasswordMaskedLoggingInInterceptor(), true, false, false);
		assertLogged(new WSSEPasswordMaskedLoggingOutInterceptor(), true, false, false);
		assertLogged(new WSSEPasswordMaskedPrettyLoggingInInterceptor(), true, false, true);
		assertLogged(new WSSEPasswordMaskedPrettyLoggingOutInterceptor(), true, false, true);
	}
}
