package com.garnorio.sdk.codecenter.client.util;

import com.garnorio.sdk.codecenter.application.ApplicationApi;
import com.garnorio.sdk.codecenter.approval.ApprovalApi;
import com.garnorio.sdk.codecenter.attribute.AttributeApi;
import com.garnorio.sdk.codecenter.cola.ColaApi;
import com.garnorio.sdk.codecenter.externalid.ExternalIdApi;
import com.garnorio.sdk.codecenter.request.RequestApi;
import com.garnorio.sdk.codecenter.settings.SettingsApi;
import com.garnorio.sdk.codecenter.user.UserApi;
import com.garnorio.sdk.codecenter.vulnerability.VulnerabilityApi;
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
import com.garnorio.sdk.impl.logging.WsseLoggingLevel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.cxf.message.Message;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.cxf.transports.http.configuration.ProxyServerType;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;

/**
 * Builds and caches one CXF SOAP client per Code Center service, all under serverUrl +
 * "/codecenter-sdk/v6_5_0". Each client gets UsernameToken authentication, optional message
 * logging, a timeout and an optional proxy. Debug and proxy settings come from system properties
 * read once, in the constructor.
 */
@SuppressWarnings("unchecked")
public class CodeCenterServerProxyV6_5_0 {

	/**
	 * A value of 0 means no timeout. It is the default until a timeout is passed to the
	 * constructor or setDefaultTimeout.
	 */
	public static final Long INDEFINITE_TIMEOUT = Long.valueOf(0);
	public static final String CODECENTER_SDK_DEBUG_PROPERTY = "codecenter.sdk.debug";
	public static final String CODECENTER_SDK_PROXY_HOST_PROPERTY = "codecenter.sdk.proxy.hostname";
	public static final String CODECENTER_SDK_PROXY_PORT_PROPERTY = "codecenter.sdk.proxy.port";
	public static final String CODECENTER_SDK_PROXY_TYPE_PROPERTY = "codecenter.sdk.proxy.type";
	private static final String CODECENTER_SDK_BASE_URI = "/codecenter-sdk";
	private static final String CODECENTER_SDK_VERSION = "/v6_5_0";
	private static final String COLA_API_SERVICE_STUB = CODECENTER_SDK_BASE_URI
			+ CODECENTER_SDK_VERSION + "/cola";
	private static final String VULNERABILITY_API_SERVICE_STUB = CODECENTER_SDK_BASE_URI
			+ CODECENTER_SDK_VERSION + "/vulnerability";
	private static final String USER_API_SERVICE_STUB = CODECENTER_SDK_BASE_URI
			+ CODECENTER_SDK_VERSION + "/user";
	private static final String ATTRIBUTE_API_SERVICE_STUB = CODECENTER_SDK_BASE_URI
			+ CODECENTER_SDK_VERSION + "/attribute";
	private static final String APPROVAL_API_SERVICE_STUB = CODECENTER_SDK_BASE_URI
			+ CODECENTER_SDK_VERSION + "/approval";
	private static final String APPLICATION_API_SERVICE_STUB = CODECENTER_SDK_BASE_URI
			+ CODECENTER_SDK_VERSION + "/application";
	private static final String REQUEST_API_SERVICE_STUB = CODECENTER_SDK_BASE_URI
			+ CODECENTER_SDK_VERSION + "/request";
	private static final String EXTERNAL_ID_API_SERVICE_STUB = CODECENTER_SDK_BASE_URI
			+ CODECENTER_SDK_VERSION + "/externalId";
	private static final String SETTINGS_API_SERVICE_STUB = CODECENTER_SDK_BASE_URI
			+ CODECENTER_SDK_VERSION + "/settings";

	protected WsseLoggingLevel wsseLoggingLevel = WsseLoggingLevel.COMPACT_PRETTY;
	/**
	 * These are created lazily on the first instrumentService call and are then shared by every
	 * service client.
	 */
	protected Map<String, Object> inProps = null;
	protected Map<String, Object> outProps = null;

	protected boolean logDebug = false;
	protected String serverUrl = null;

	private String userName = null;
	private String password = null;

	protected Long defaultTimeout = INDEFINITE_TIMEOUT;

	private String proxyServer = null;
	private int proxyPort = -1;
	/**
	 * A null type means no proxy is applied. Each getter checks this field before it touches the
	 * proxy settings.
	 */
	private ProxyServerType proxyType = null;

	/**
	 * Each API client is created on the first getter call and reused afterwards. Null means it has
	 * not been created yet.
	 */
	private ColaApi colaApi = null;
	private VulnerabilityApi vulnerabilityApi = null;
	private UserApi userApi = null;
	private AttributeApi attributeApi = null;
	private ApprovalApi approvalApi = null;
	private ApplicationApi applicationApi = null;
	private RequestApi requestApi = null;
	private ExternalIdApi externalIdApi = null;
	private SettingsApi settingsApi = null;

	/**
	 * Creates a proxy for the CodeCenter service api
	 * 
	 * @param serverUrl
	 *            Base URL for the CodeCenter server
	 * @param userName
	 *            User account for the server's service calls
	 * @param password
	 *            Password for the user
	 */
	public CodeCenterServerProxyV6_5_0(String serverUrl, String userName, String password) {

		// trim any ending '/' chars
		while (serverUrl.length() > 0 && serverUrl.endsWith("/")) {
			serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
		}

		// turn on SOAP message logging, if requested.
		String debugProperty = System.getProperty(CODECENTER_SDK_DEBUG_PROPERTY, "false");
		// "true" and the COMPACT_PRETTY external level both select COMPACT_PRETTY. The other four
		// levels are mapped through createFromExternalLevel.
		if (debugProperty.equals(WsseLoggingLevel.COMPACT_PRETTY.getExternalLevel())
				|| debugProperty.equals("true")) {
			logDebug = true;
			wsseLoggingLevel = WsseLoggingLevel.COMPACT_PRETTY;
		} else if (debugProperty.equals(WsseLoggingLevel.COMPACT.getExternalLevel())
				|| debugProperty.equals(WsseLoggingLevel.VERBOSE_SECURE.getExternalLevel())
				|| debugProperty.equals(WsseLoggingLevel.VERBOSE_SECURE_PRETTY.getExternalLevel())
				|| debugProperty.equals(WsseLoggingLevel.VERBOSE.getExternalLevel())) {
			logDebug = true;
			wsseLoggingLevel = WsseLoggingLevel.createFromExternalLevel(debugProperty);
		} else if ("false".equals(debugProperty)) {
			logDebug = false;
		} else {
			// For an unrecognised value, logDebug stays false and the level stays at its
			// COMPACT_PRETTY default.
			System.err.println("Unknown value for system property 'codecenter.sdk.debug="
					+ debugProperty + "'. Expected 0, 1, 2, 3, or 4");
		}

		if (logDebug) {
			System.err.println("ServerUrl = " + serverUrl);
		}

		// set up proxy server, if requested.
		String proxyServerProperty = System.getProperty(CODECENTER_SDK_PROXY_HOST_PROPERTY);
		// The proxy is enabled only when a hostname is set. The type and port properties are
		// ignored otherwise.
		if (proxyServerProperty != null) {

			String proxyTypeProperty = System.getProperty(CODECENTER_SDK_PROXY_TYPE_PROPERTY,
					"http");
			String proxyPortProperty = "8080";
			ProxyServerType proxyType = ProxyServerType.HTTP;

			if ("http".equalsIgnoreCase(proxyTypeProperty)) {
				proxyType = ProxyServerType.HTTP;
				// The default port depends on the type: 8080 for http and 1080 for socks.
				proxyPortProperty = System.getProperty(CODECENTER_SDK_PROXY_PORT_PROPERTY, "8080");
			} else if ("socks".equalsIgnoreCase(proxyTypeProperty)) {
				proxyType = ProxyServerType.SOCKS;
				proxyPortProperty = System.getProperty(CODECENTER_SDK_PROXY_PORT_PROPERTY, "1080");
			} else {
				proxyType = null;
				System.err.println("Unknown proxy type: '" + proxyTypeProperty
						+ "' proxy server disabled.");
			}

			// A non-numeric port property throws NumberFormatException from the constructor.
			int proxyPort = Integer.parseInt(proxyPortProperty);

			// No API clients exist yet during construction, so there is nothing to update and
			// false is passed.
			setProxyServer(proxyServerProperty, proxyPort, proxyType, false);
		}

		this.serverUrl = serverUrl;
		if (logDebug) {
			// password must not be null here, because getPasswordMask reads its length.
			System.err.println("Authenticate with: " + userName + " :: "
					+ getPasswordMask(password));
		}
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Creates a proxy for the CodeCenter service api with a default timeout
	 * 
	 * @param serverUrl
	 *            Base URL for the CodeCenter server
	 * @param userName
	 *            User account for the server's service calls
	 * @param password
	 *            Password for the user
	 * @param serverDefaultTimeout
	 *            timeout set as a default for service calls.
	 */
	public CodeCenterServerProxyV6_5_0(String serverUrl, String userName, String password,
			Long serverDefaultTimeout) {
		this(serverUrl, userName, password);
		setDefaultTimeout(serverDefaultTimeout);
	}

	/**
	 * Gets the default timeout time for service calls.
	 * 
	 * @return default timeout time for service calls.
	 */
	public Long getDefaultTimeout() {
		return defaultTimeout;
	}

	/**
	 * Sets the default timeout time for service calls.
	 * 
	 * @param defaultTimeout
	 *            default timeout time for service calls.
	 */
	public void setDefaultTimeout(Long defaultTimeout) {
		this.defaultTimeout = defaultTimeout;
	}

	public String getProxyServer() {
		return proxyServer;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public ProxyServerType getProxyType() {
		return proxyType;
	}

	/**
	 * Records the proxy used by clients created later. When updateExistingApis is true, it also
	 * reapplies the proxy to every client already created. Clients not yet created pick up the
	 * proxy in their getter.
	 */
	public void setProxyServer(String server, int port, ProxyServerType type,
			boolean updateExistingApis) {
		this.proxyServer = server;
		this.proxyPort = port;
		this.proxyType = type;
		if (logDebug) {
			System.err.println("Using " + proxyType + " proxy: " + proxyServer + ":" + proxyPort);
		}
		if (updateExistingApis) {
			// update the current service made
			if (applicationApi != null) {
				this.setProxyServer(applicationApi, server, port, type);
			}
			if (approvalApi != null) {
				this.setProxyServer(approvalApi, server, port, type);
			}
			if (attributeApi != null) {
				this.setProxyServer(attributeApi, server, port, type);
			}
			if (colaApi != null) {
				this.setProxyServer(colaApi, server, port, type);
			}
			if (externalIdApi != null) {
				this.setProxyServer(externalIdApi, server, port, type);
			}
			if (requestApi != null) {
				this.setProxyServer(requestApi, server, port, type);
			}
			if (userApi != null) {
				this.setProxyServer(userApi, server, port, type);
			}
			if (vulnerabilityApi != null) {
				this.setProxyServer(vulnerabilityApi, server, port, type);
			}
			if (settingsApi != null) {
				this.setProxyServer(settingsApi, server, port, type);
			}
		}
	}

	/**
	 * Sets the proxy on the conduit's HTTPClientPolicy, keeping its timeouts.
	 * Runtime exceptions are rethrown unchanged, and checked ones are wrapped in RuntimeException.
	 */
	protected void setProxyServer(Object serviceApi, String server, int port,
			ProxyServerType type) throws RuntimeException {

		try {

			Client client = ClientProxy.getClient(serviceApi);
			// The client must use an HTTP conduit. Any other conduit type raises
			// ClassCastException, which the first catch rethrows.
			final HTTPConduit http = (HTTPConduit) client.getConduit();
			if (logDebug) {
				System.out.println("set proxy server for service: "
						+ http.getTarget().getAddress().getValue());
			}

			HTTPClientPolicy httpClientPolicy = http.getClient();
			httpClientPolicy.setProxyServer(server);
			httpClientPolicy.setProxyServerPort(port);
			httpClientPolicy.setProxyServerType(type);
			http.setClient(httpClientPolicy);

		} catch (RuntimeException runtimeException) {
			runtimeException.printStackTrace();
			throw runtimeException;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	/**
	 * Gets an instance of a ColaApi service proxy.
	 * 
	 * @return instance of a ColaApi service proxy.
	 */
	public ColaApi getColaApi() {
		return getColaApi(defaultTimeout);
	}

	/**
	 * Gets an instance of a ColaApi service proxy.
	 * 
	 * @param timeout
	 *            set the timeout in ms (0 for indefinite)
	 * @return instance of a ColaApi service proxy.
	 */
	public ColaApi getColaApi(Long timeout) {
		// The first call creates and instruments the client with the given timeout. Later calls
		// change the timeout only when a non-null value differs from the client's current
		// connection timeout.
		if (colaApi == null) {
			colaApi = (ColaApi) getPortFromUrl(ColaApi.class, serverUrl + COLA_API_SERVICE_STUB);
			instrumentService(colaApi, userName, password, timeout);
		} else {
			Long serviceTimeout = getTimeout(colaApi);
			if (timeout != null && !timeout.equals(serviceTimeout)) {
				setTimeout(colaApi, timeout);
			}
		}
		// The proxy is reapplied on every call, not only when the client is created.
		if (proxyType != null) {
			this.setProxyServer(colaApi, proxyServer, proxyPort, proxyType);
		}
		return colaApi;
	}

	/**
	 * Gets an instance of a VulnerabilityApi service proxy.
	 * 
	 * @return instance of a VulnerabilityApi service proxy.
	 */
	public VulnerabilityApi getVulnerabilityApi() {
		return getVulnerabilityApi(defaultTimeout);
	}

	/**
	 * Gets an instance of a VulnerabilityApi service proxy.
	 * 
	 * @param timeout
	 *            set the timeout in ms (0 for indefinite)
	 * @return instance of a VulnerabilityApi service proxy.
	 */
	public VulnerabilityApi getVulnerabilityApi(Long timeout) {
		// Same create-or-retune pattern as getColaApi.
		if (vulnerabilityApi == null) {
			vulnerabilityApi = (VulnerabilityApi) getPortFromUrl(VulnerabilityApi.class,
					serverUrl + VULNERABILITY_API_SERVICE_STUB);
			instrumentService(vulnerabilityApi, userName, password, timeout);
		} else {
			Long serviceTimeout = getTimeout(vulnerabilityApi);
			if (timeout != null && !timeout.equals(serviceTimeout)) {
				setTimeout(vulnerabilityApi, timeout);
			}
		}
		if (proxyType != null) {
			this.setProxyServer(vulnerabilityApi, proxyServer, proxyPort, proxyType);
		}
		return vulnerabilityApi;
	}

	/**
	 * Gets an instance of a UserApi service proxy.
	 * 
	 * @return instance of a UserApi service proxy.
	 */
	public UserApi getUserApi() {
		return getUserApi(defaultTimeout);
	}

	/**
	 * Gets an instance of a UserApi service proxy.
	 * 
	 * @param timeout
	 *            set the timeout in ms (0 for indefinite)
	 * @return instance of a UserApi service proxy.
	 */
	public UserApi getUserApi(Long timeout) {
		// Same create-or-retune pattern as getColaApi.
		if (userApi == null) {
			userApi = (UserApi) getPortFromUrl(UserApi.class, serverUrl + USER_API_SERVICE_STUB);
			instrumentService(userApi, userName, password, timeout);
		} else {
			Long serviceTimeout = getTimeout(userApi);
			if (timeout != null && !timeout.equals(serviceTimeout)) {
				setTimeout(userApi, timeout);
			}
		}
		if (proxyType != null) {
			this.setProxyServer(userApi, proxyServer, proxyPort, proxyType);
		}
		return userApi;
	}

	/**
	 * Gets an instance of a AttributeApi service proxy.
	 * 
	 * @return instance of a AttributeApi service proxy.
	 */
	public AttributeApi getAttributeApi() {
		return getAttributeApi(defaultTimeout);
	}

	/**
	 * Gets an instance of a AttributeApi service proxy.
	 * 
	 * @param timeout
	 *            set the timeout in ms (0 for indefinite)
	 * @return instance of a AttributeApi service proxy.
	 */
	public AttributeApi getAttributeApi(Long timeout) {
		// Same create-or-retune pattern as getColaApi.
		if (attributeApi == null) {
			attributeApi = (AttributeApi) getPortFromUrl(AttributeApi.class, serverUrl
					+ ATTRIBUTE_API_SERVICE_STUB);
			instrumentService(attributeApi, userName, password, timeout);
		} else {
			Long serviceTimeout = getTimeout(attributeApi);
			if (timeout != null && !timeout.equals(serviceTimeout)) {
				setTimeout(attributeApi, timeout);
			}
		}
		if (proxyType != null) {
			this.setProxyServer(attributeApi, proxyServer, proxyPort, proxyType);
		}
		return attributeApi;
	}

	/**
	 * Gets an instance of a ApprovalApi service proxy.
	 * 
	 * @return instance of a ApprovalApi service proxy.
	 */
	public ApprovalApi getApprovalApi() {
		return getApprovalApi(defaultTimeout);
	}

	/**
	 * Gets an instance of a ApprovalApi service proxy.
	 * 
	 * @param timeout
	 *            set the timeout in ms (0 for indefinite)
	 * @return instance of a ApprovalApi service proxy.
	 */
	public ApprovalApi getApprovalApi(Long timeout) {
		// Same create-or-retune pattern as getColaApi.
		if (approvalApi == null) {
			approvalApi = (ApprovalApi) getPortFromUrl(ApprovalApi.class, serverUrl
					+ APPROVAL_API_SERVICE_STUB);
			instrumentService(approvalApi, userName, password, timeout);
		} else {
			Long serviceTimeout = getTimeout(approvalApi);
			if (timeout != null && !timeout.equals(serviceTimeout)) {
				setTimeout(approvalApi, timeout);
			}
		}
		if (proxyType != null) {
			this.setProxyServer(approvalApi, proxyServer, proxyPort, proxyType);
		}
		return approvalApi;
	}

	/**
	 * Gets an instance of a ApplicationApi service proxy.
	 * 
	 * @return instance of a ApplicationApi service proxy.
	 */
	public ApplicationApi getApplicationApi() {
		return getApplicationApi(defaultTimeout);
	}

	/**
	 * Gets an instance of a ApplicationApi service proxy.
	 * 
	 * @param timeout
	 *            set the timeout in ms (0 for indefinite)
	 * @return instance of a ApplicationApi service proxy.
	 */
	public ApplicationApi getApplicationApi(Long timeout) {
		// Same create-or-retune pattern as getColaApi.
		if (applicationApi == null) {
			applicationApi = (ApplicationApi) getPortFromUrl(ApplicationApi.class, serverUrl
					+ APPLICATION_API_SERVICE_STUB);
			instrumentService(applicationApi, userName, password, timeout);
		} else {
			Long serviceTimeout = getTimeout(applicationApi);
			if (timeout != null && !timeout.equals(serviceTimeout)) {
				setTimeout(applicationApi, timeout);
			}
		}
		if (proxyType != null) {
			this.setProxyServer(applicationApi, proxyServer, proxyPort, proxyType);
		}
		return applicationApi;
	}

	/**
	 * Gets an instance of a RequestApi service proxy.
	 * 
	 * @return instance of a RequestApi service proxy.
	 */
	public RequestApi getRequestApi() {
		return getRequestApi(defaultTimeout);
	}

	/**
	 * Gets an instance of a RequestApi service proxy.
	 * 
	 * @param timeout
	 *            set the timeout in ms (0 for indefinite)
	 * @return instance of a RequestApi service proxy.
	 */
	public RequestApi getRequestApi(Long timeout) {
		// Same create-or-retune pattern as getColaApi.
		if (requestApi == null) {
			requestApi = (RequestApi) getPortFromUrl(RequestApi.class, serverUrl
					+ REQUEST_API_SERVICE_STUB);
			instrumentService(requestApi, userName, password, timeout);
		} else {
			Long serviceTimeout = getTimeout(requestApi);
			if (timeout != null && !timeout.equals(serviceTimeout)) {
				setTimeout(requestApi, timeout);
			}
		}
		if (proxyType != null) {
			this.setProxyServer(requestApi, proxyServer, proxyPort, proxyType);
		}
		return requestApi;
	}

	/**
	 * Gets an instance of a ExternalIdApi service proxy.
	 * 
	 * @return instance of a ExternalIdApi service proxy.
	 */
	public ExternalIdApi getExternalIdApi() {
		return getExternalIdApi(defaultTimeout);
	}

	/**
	 * Gets an instance of a ExternalIdApi service proxy.
	 * 
	 * @param timeout
	 *            set the timeout in ms (0 for indefinite)
	 * @return instance of a ExternalIdApi service proxy.
	 */
	public ExternalIdApi getExternalIdApi(Long timeout) {
		// Same create-or-retune pattern as getColaApi.
		if (externalIdApi == null) {
			externalIdApi = (ExternalIdApi) getPortFromUrl(ExternalIdApi.class, serverUrl
					+ EXTERNAL_ID_API_SERVICE_STUB);
			instrumentService(externalIdApi, userName, password, timeout);
		} else {
			Long serviceTimeout = getTimeout(externalIdApi);
			if (timeout != null && !timeout.equals(serviceTimeout)) {
				setTimeout(externalIdApi, timeout);
			}
		}
		if (proxyType != null) {
			this.setProxyServer(externalIdApi, proxyServer, proxyPort, proxyType);
		}
		return externalIdApi;
	}

	/**
	 * init the authentication properties for a service call.
	 * 
	 * @param userName
	 *            User account for the server's service calls
	 * @param password
	 *            Password for the user
	 */
	protected void initAuthProps(String userName, String password) {
		// Both maps are built only once. The userName and password from the first call become the
		// credentials for every client this object creates, and later calls with different values
		// do not change them.
		if (inProps == null) {
			inProps = new HashMap<String, Object>();
			// Incoming responses are not checked for any WS-Security action.
			inProps.put("action", "NoSecurity");
		}

		if (outProps == null) {
			outProps = new HashMap<String, Object>();
			// Outgoing requests carry a WS-Security UsernameToken with a plain-text password. The
			// password is obtained through the callback class named below.
			outProps.put("action", "UsernameToken");
			outProps.put("user", userName);
			outProps.put("passwordType", "PasswordText");
			outProps.put("passwordCallbackClass", ProgrammedPasswordCallback.class.getName());
			// prevent client from claiming UsernameToken mustUnderstand = "1"
			outProps.put("mustUnderstand", "false");
			// Only the first credentials are passed to ProgrammedPasswordCallback, because this
			// block runs once.
			ProgrammedPasswordCallback.addUserNameAndPassword(userName, password);
		}
		if (logDebug) {
			System.out.println("Authenticate with: " + userName + " :: "
					+ getPasswordMask(password));
		}

	}

	/**
	 * Configure a proxy object for an web service call.
	 * 
	 * @param serviceApi
	 *            the Proxy to configure
	 * @param userName
	 *            User account for the server's service calls
	 * @param password
	 *            Password for the user
	 * @param timeout
	 *            set the timeout in ms (0 for indefinite)
	 */
	protected void instrumentService(Object serviceApi, String userName, String password, Long timeout) {

		// serviceApi must be a proxy made by getPortFromUrl, so that ClientProxy can return its
		// CXF Client.
		Client client = ClientProxy.getClient(serviceApi);
		if (logDebug) {
			System.out.println("instrument service: "
					+ client.getConduit().getTarget().getAddress().getValue());
		}
		initAuthProps(userName, password);

		Endpoint cxfEndpoint = client.getEndpoint();
		// Every endpoint gets its own WSS4J interceptor, but all of them share the same outProps
		// map.
		WSS4JOutInterceptor wssOut = new WSS4JOutInterceptor(outProps);
		cxfEndpoint.getOutInterceptors().add(wssOut);

		// The interceptor classes chosen follow wsseLoggingLevel. COMPACT variants use the
		// WSSEStripped classes, VERBOSE_SECURE variants use the WSSEPasswordMasked classes, and
		// VERBOSE logs everything through the Pretty classes.
		if (logDebug) {

			Interceptor<? extends Message> inInterceptor = null;
			Interceptor<? extends Message> inInterceptor2 = null;

			Interceptor<? extends Message> outInterceptor = null;

			if (wsseLoggingLevel == WsseLoggingLevel.COMPACT) {
				inInterceptor = new WSSEStrippedLoggingInInterceptor();
				inInterceptor2 = new WSSEStrippedLoggingInInterceptor();
				outInterceptor = new WSSEStrippedLoggingOutInterceptor();
			} else if (wsseLoggingLevel == WsseLoggingLevel.COMPACT_PRETTY) {
				inInterceptor = new WSSEStrippedPrettyLoggingInInterceptor();
				inInterceptor2 = new WSSEStrippedPrettyLoggingInInterceptor();
				outInterceptor = new WSSEStrippedPrettyLoggingOutInterceptor();
			} else if (wsseLoggingLevel == WsseLoggingLevel.VERBOSE) {
				inInterceptor = new PrettyLoggingInInterceptor();
				inInterceptor2 = new PrettyLoggingInInterceptor();
				outInterceptor = new PrettyLoggingOutInterceptor();
			} else if (wsseLoggingLevel == WsseLoggingLevel.VERBOSE_SECURE) {
				inInterceptor = new WSSEPasswordMaskedLoggingInInterceptor();
				inInterceptor2 = new WSSEPasswordMaskedLoggingInInterceptor();
				outInterceptor = new WSSEPasswordMaskedLoggingOutInterceptor();
			} else if (wsseLoggingLevel == WsseLoggingLevel.VERBOSE_SECURE_PRETTY) {
				inInterceptor = new WSSEPasswordMaskedPrettyLoggingInInterceptor();
				inInterceptor2 = new WSSEPasswordMaskedPrettyLoggingInInterceptor();
				outInterceptor = new WSSEPasswordMaskedPrettyLoggingOutInterceptor();
			}

			// two logging interceptors of the same kind are registered for incoming messages
			cxfEndpoint.getInInterceptors().add(inInterceptor);
			cxfEndpoint.getInInterceptors().add(inInterceptor2);
			cxfEndpoint.getOutInterceptors().add(outInterceptor);
		}

		// A null timeout leaves the conduit's existing client policy untouched.
		if (timeout != null) {
			setTimeout(serviceApi, timeout);
		}
	}

	/**
	 * Get the Timeout for a service call.
	 * 
	 * @param serviceApi
	 *            the service proxy to return the current timeout for
	 * @return the connection timeout of the service proxy
	 */
	protected Long getTimeout(Object serviceApi) {
		if (logDebug) {
			System.out.println("get timeout for service: " + serviceApi.toString());
		}
		Client client = ClientProxy.getClient(serviceApi);
		final HTTPConduit http = (HTTPConduit) client.getConduit();
		HTTPClientPolicy httpClientPolicy = http.getClient();
		return httpClientPolicy.getConnectionTimeout();
	}

	/**
	 * Set the Timeout for a service call.
	 * 
	 * @param serviceApi
	 *            the service proxy to time-out
	 * @param timeout
	 *            set the timeout in ms (0 for indefinite)
	 */
	protected void setTimeout(Object serviceApi, Long timeout) {
		Client client = ClientProxy.getClient(serviceApi);
		if (logDebug) {
			System.out.println("set timeout for service: "
					+ client.getConduit().getTarget().getAddress().getValue());
		}
		final HTTPConduit http = (HTTPConduit) client.getConduit();
		HTTPClientPolicy httpClientPolicy = new HTTPClientPolicy();
		httpClientPolicy.setConnectionTimeout(timeout);
		httpClientPolicy.setReceiveTimeout(timeout);
		http.setClient(httpClientPolicy);
	}

	/**
	 * Get the user name
	 * 
	 * @return user account for the server's service calls
	 */
	protected String getUserName() {
		return this.userName;
	}

	/**
	 * Get the password
	 * 
	 * @return password for the user
	 */
	protected String getPassword() {
		return this.password;
	}

	/**
	 * Builds a JAX-WS proxy for serviceClass at serviceUrl. The caller casts the result to the
	 * same interface it passed in.
	 */
	protected Object getPortFromUrl(Class serviceClass, String serviceUrl) {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(serviceClass);
		factory.setAddress(serviceUrl);
		if (logDebug) {
			System.out.println("getPortFromUrl: ServiceUrl = " + serviceUrl);
		}
		return factory.create();
	}

	/**
	 * Returns one '*' per character, e.g. "secret" gives "******". The length is kept and the
	 * content is hidden. password must not be null.
	 */
	protected String getPasswordMask(String password) {
		char[] mask = new char[password.length()];
		Arrays.fill(mask, '*');
		return new String(mask);
	}

	public SettingsApi getSettingsApi() {
		return getSettingsApi(defaultTimeout);
	}

	/**
	 * Same create-or-retune pattern as getColaApi.
	 */
	public SettingsApi getSettingsApi(Long timeout) {
		if (settingsApi == null) {
			settingsApi = (SettingsApi) getPortFromUrl(SettingsApi.class, serverUrl
					+ SETTINGS_API_SERVICE_STUB);
			instrumentService(settingsApi, userName, password, timeout);
		} else {
			Long serviceTimeout = getTimeout(settingsApi);
			if (timeout != null && !timeout.equals(serviceTimeout)) {
				setTimeout(settingsApi, timeout);
			}
		}
		if (proxyType != null) {
			this.setProxyServer(settingsApi, proxyServer, proxyPort, proxyType);
		}
		return settingsApi;
	}
}
