/*
 * Checks, with no server running, how CodeCenterServerProxyV6_5_0 builds its SOAP service clients:
 * each client's address and caching, the UsernameToken settings of its WSS4J out interceptor, the
 * timeouts and proxy on its HTTP conduit, and the logging interceptors chosen by
 * codecenter.sdk.debug. The debug and proxy settings are JVM-wide system properties, so each test
 * sets only what it needs and clearProperties removes them all afterwards.
 */
package com.garnorio.sdk.codecenter.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garnorio.sdk.impl.logging.PrettyLoggingInInterceptor;
import com.garnorio.sdk.impl.logging.PrettyLoggingOutInterceptor;
import com.garnorio.sdk.impl.logging.WSSEPasswordMaskedLoggingInInterceptor;
import com.garnorio.sdk.impl.logging.WSSEPasswordMaskedLoggingOutInterceptor;
import com.garnorio.sdk.impl.logging.WSSEPasswordMaskedPrettyLoggingInInterceptor;
import com.garnorio.sdk.impl.logging.WSSEPasswordMaskedPrettyLoggingOutInterceptor;
import com.garnorio.sdk.impl.logging.WSSEStrippedLoggingInInterceptor;
import com.garnorio.sdk.impl.logging.WSSEStrippedLoggingOutInterceptor;
import com.garnorio.sdk.impl.logging.WSSEStrippedPrettyLoggingInInterceptor;
import com.garnorio.sdk.impl.logging.WSSEStrippedPrettyLoggingOutInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;

import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.cxf.transports.http.configuration.ProxyServerType;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;
import org.apache.wss4j.common.ext.WSPasswordCallback;
import org.junit.After;
import org.junit.Test;

public class CodeCenterServerProxyV6_5_0Test {

	private static final String SERVER_URL = "http://localhost:8080";

	/**
	 * Runs after every test, pass or fail; without it a debug level or proxy host set by one test
	 * would reach the proxies that later tests build.
	 */
	@After
	public void clearProperties() {
		System.clearProperty(CodeCenterServerProxyV6_5_0.CODECENTER_SDK_DEBUG_PROPERTY);
		System.clearProperty(CodeCenterServerProxyV6_5_0.CODECENTER_SDK_PROXY_HOST_PROPERTY);
		System.clearProperty(CodeCenterServerProxyV6_5_0.CODECENTER_SDK_PROXY_PORT_PROPERTY);
		System.clearProperty(CodeCenterServerProxyV6_5_0.CODECENTER_SDK_PROXY_TYPE_PROPERTY);
	}

	private static CodeCenterServerProxyV6_5_0 newProxy() {
		return new CodeCenterServerProxyV6_5_0(SERVER_URL + "//", "admin", "secret");
	}

	private static Endpoint endpoint(Object serviceApi) {
		return ClientProxy.getClient(serviceApi).getEndpoint();
	}

	/**
	 * Reads the conduit's HTTPClientPolicy, where the tests expect the timeouts and proxy settings
	 * to land.
	 */
	private static HTTPClientPolicy policy(Object serviceApi) {
		return ((HTTPConduit) ClientProxy.getClient(serviceApi).getConduit()).getClient();
	}

	@Test
	public void eachServiceClientIsAddressedUnderTheServerUrlAndCached() {
		final CodeCenterServerProxyV6_5_0 proxy = newProxy();
		// Each key is the last path segment the service is expected under; the LinkedHashMap keeps
		// this order, so a failure names the first wrong service.
		Map<String, Supplier<Object>> getters = new LinkedHashMap<String, Supplier<Object>>();
		getters.put("application", proxy::getApplicationApi);
		getters.put("approval", proxy::getApprovalApi);
		getters.put("attribute", proxy::getAttributeApi);
		getters.put("cola", proxy::getColaApi);
		getters.put("externalId", proxy::getExternalIdApi);
		getters.put("request", proxy::getRequestApi);
		getters.put("settings", proxy::getSettingsApi);
		getters.put("user", proxy::getUserApi);
		getters.put("vulnerability", proxy::getVulnerabilityApi);
		for (Map.Entry<String, Supplier<Object>> getter : getters.entrySet()) {
			Object serviceApi = getter.getValue().get();
			assertEquals(SERVER_URL + "/codecenter-sdk/v6_5_0/" + getter.getKey(),
					endpoint(serviceApi).getEndpointInfo().getAddress());
			assertSame(serviceApi, getter.getValue().get());
		}
	}

	@Test
	public void outgoingRequestsCarryTheUserNameTokenWithThePassword() throws Exception {
		// If the client has no WSS4JOutInterceptor, wssOut stays null and the test stops with a
		// NullPointerException at getProperties.
		WSS4JOutInterceptor wssOut = null;
		for (Interceptor<?> interceptor : endpoint(newProxy().getColaApi()).getOutInterceptors()) {
			if (interceptor instanceof WSS4JOutInterceptor) {
				wssOut = (WSS4JOutInterceptor) interceptor;
			}
		}
		Map<String, Object> props = wssOut.getProperties();
		assertEquals("UsernameToken", props.get("action"));
		assertEquals("admin", props.get("user"));
		// Builds the handler from its class name, as WSS4J does, so the password can come only
		// from ProgrammedPasswordCallback's static map; the test passes only if building the proxy
		// put "admin" -> "secret" there.
		CallbackHandler handler = (CallbackHandler) Class
				.forName((String) props.get("passwordCallbackClass")).getConstructor().newInstance();
		WSPasswordCallback callback = new WSPasswordCallback("admin",
				WSPasswordCallback.USERNAME_TOKEN);
		handler.handle(new Callback[] { callback });
		assertEquals("secret", callback.getPassword());
	}

	@Test
	public void timeoutsReachTheConduitAndAreRetuned() {
		CodeCenterServerProxyV6_5_0 proxy = new CodeCenterServerProxyV6_5_0(SERVER_URL, "admin",
				"secret", 3000L);
		assertEquals(3000L, policy(proxy.getColaApi()).getReceiveTimeout());
		// A timeout passed to a getter sets the connection timeout: first 5000, then 7000. Passing
		// null keeps the last value given, so the receive timeout reads 7000, not the
		// constructor's 3000.
		assertEquals(5000L, policy(proxy.getUserApi(5000L)).getConnectionTimeout());
		assertEquals(7000L, policy(proxy.getUserApi(7000L)).getConnectionTimeout());
		assertEquals(7000L, policy(proxy.getUserApi(null)).getReceiveTimeout());
	}

	@Test
	public void proxyComesFromTheSystemProperties() {
		System.setProperty(CodeCenterServerProxyV6_5_0.CODECENTER_SDK_PROXY_HOST_PROPERTY,
				"proxy.test");
		// Only the host property is set, so the expected port 8080 and type HTTP are defaults the
		// proxy fills in.
		HTTPClientPolicy policy = policy(newProxy().getColaApi(3000L));
		assertEquals("proxy.test", policy.getProxyServer());
		assertEquals(3000L, policy.getConnectionTimeout());
		assertEquals(8080, policy.getProxyServerPort().intValue());
		assertEquals(ProxyServerType.HTTP, policy.getProxyServerType());

		// With type "socks" and still no port property, the expected default port becomes 1080.
		System.setProperty(CodeCenterServerProxyV6_5_0.CODECENTER_SDK_PROXY_TYPE_PROPERTY, "socks");
		CodeCenterServerProxyV6_5_0 proxy = newProxy();
		assertEquals(ProxyServerType.SOCKS, proxy.getProxyType());
		assertEquals(1080, proxy.getProxyPort());

		// "ftp" is no accepted proxy type, so the type is null and no proxy server reaches the
		// conduit, even though the host property is still set.
		System.setProperty(CodeCenterServerProxyV6_5_0.CODECENTER_SDK_PROXY_TYPE_PROPERTY, "ftp");
		proxy = newProxy();
		assertNull(proxy.getProxyType());
		assertNull(policy(proxy.getColaApi()).getProxyServer());
	}

	@Test
	public void proxySetLaterReachesClientsMadeBefore() {
		CodeCenterServerProxyV6_5_0 proxy = newProxy();
		Object colaApi = proxy.getColaApi();
		// The client already exists; the test expects setProxyServer to update its conduit too,
		// not only clients made afterwards.
		proxy.setProxyServer("proxy.test", 3128, ProxyServerType.HTTP, true);
		assertEquals("proxy.test", policy(colaApi).getProxyServer());
		assertEquals(3128, policy(colaApi).getProxyServerPort().intValue());
	}

	@Test
	public void debugLevelsPutTheirLoggingInterceptorsOnNewClients() {
		// Maps each codecenter.sdk.debug value to the expected In and Out interceptor classes;
		// "true" gives the same pair as "0".
		Map<String, Class<?>[]> levels = new LinkedHashMap<String, Class<?>[]>();
		levels.put("true", new Class<?>[] { WSSEStrippedPrettyLoggingInInterceptor.class,
				WSSEStrippedPrettyLoggingOutInterceptor.class });
		levels.put("0", new Class<?>[] { WSSEStrippedPrettyLoggingInInterceptor.class,
				WSSEStrippedPrettyLoggingOutInterceptor.class });
		levels.put("1", new Class<?>[] { WSSEStrippedLoggingInInterceptor.class,
				WSSEStrippedLoggingOutInterceptor.class });
		levels.put("2", new Class<?>[] { WSSEPasswordMaskedLoggingInInterceptor.class,
				WSSEPasswordMaskedLoggingOutInterceptor.class });
		levels.put("3", new Class<?>[] { WSSEPasswordMaskedPrettyLoggingInInterceptor.class,
				WSSEPasswordMaskedPrettyLoggingOutInterceptor.class });
		levels.put("4", new Class<?>[] { PrettyLoggingInInterceptor.class,
				PrettyLoggingOutInterceptor.class });
		for (Map.Entry<String, Class<?>[]> level : levels.entrySet()) {
			// A new proxy and client are built for each value, since the property is expected to
			// affect only clients made while it holds that value.
			System.setProperty(CodeCenterServerProxyV6_5_0.CODECENTER_SDK_DEBUG_PROPERTY,
					level.getKey());
			Endpoint endpoint = endpoint(newProxy().getColaApi());
			assertEquals(level.getKey(), level.getValue()[0],
					loggingInterceptor(endpoint.getInInterceptors()));
			assertEquals(level.getKey(), level.getValue()[1],
					loggingInterceptor(endpoint.getOutInterceptors()));
		}
	}

	@Test
	public void unknownDebugLevelAddsNoLoggingAndWarns() {
		System.setProperty(CodeCenterServerProxyV6_5_0.CODECENTER_SDK_DEBUG_PROPERTY, "verbose");
		PrintStream stderr = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// Standard error is captured to read the warning; the finally block restores it even when
		// an assertion fails.
		System.setErr(new PrintStream(err, true));
		try {
			Endpoint endpoint = endpoint(newProxy().getColaApi());
			assertNull(loggingInterceptor(endpoint.getInInterceptors()));
			assertNull(loggingInterceptor(endpoint.getOutInterceptors()));
		} finally {
			System.setErr(stderr);
		}
		assertTrue(err.toString().contains("codecenter.sdk.debug=verbose"));
	}

	/**
	 * Returns the class of the first interceptor from the SDK's logging package, or null if none;
	 * the package is matched by name, so moving those classes would make this return null.
	 */
	private static Class<?> loggingInterceptor(List<Interceptor<?>> interceptors) {
		for (Interceptor<?> interceptor : interceptors) {
			if (interceptor.getClass().getPackage().getName().equals("com.garnorio.sdk.impl.logging")) {
				return interceptor.getClass();
			}
		}
		return null;
	}

	@Test
	public void helpTextNamesEachProperty() {
		// Each property must appear as a "-D" option ending in "=" in the sample's usage text.
		String usage = BDSCodeCenterSample.getUsageServiceParameters();
		for (String property : new String[] {
				CodeCenterServerProxyV6_5_0.CODECENTER_SDK_DEBUG_PROPERTY,
				CodeCenterServerProxyV6_5_0.CODECENTER_SDK_PROXY_HOST_PROPERTY,
				CodeCenterServerProxyV6_5_0.CODECENTER_SDK_PROXY_PORT_PROPERTY,
				CodeCenterServerProxyV6_5_0.CODECENTER_SDK_PROXY_TYPE_PROPERTY }) {
			assertTrue(property, usage.contains("-D" + property + "="));
		}
	}
}
