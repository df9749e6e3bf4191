package com.garnorio.sdk.codecenter.client.util;

/**
 * Static help text for command-line samples. The property names here must stay in step with the
 * constants read by CodeCenterServerProxyV6_5_0.
 */
public class BDSCodeCenterSample {

	/**
	 * Usage description for a Webservice SDK class which takes input
	 * parameters: <dl>
	 * <dd>[-Dcodecenter.sdk.debug=</dd>
	 * <dd> <logging level>]
	 * <dd>[-Dcodecenter.sdk.proxy.hostname=</dd>
	 * <dd> <proxy hostname> ] </dd>
	 * <dd> [-Dcodecenter.sdk.proxy.port=</dd>
	 * <dd> <proxy port>] </dd>
	 * <dd> [-Dcodecenter.sdk.proxy.type=</dd>
	 * <dd> <proxy type (http|socks)>] </dd>
	 * <dd> &lt;serverUrl&gt; &lt;username&gt; &lt;password&gt;</dd>
	 * </dl>
	 * 
	 * @return Usage String for class
	 */
	public static String getUsageServiceParameters() {
		// The -D system properties come first, then the three positional arguments in the order
		// serverUrl, username, password.
		return "[-Dcodecenter.sdk.debug=<logging level>]\n"
				+ " [-Dcodecenter.sdk.proxy.hostname=<proxy hostname>]"
				+ " [-Dcodecenter.sdk.proxy.port=<proxy port>]"
				+ " [-Dcodecenter.sdk.proxy.type=<proxy type (http|socks)>]\n"
				+ " <serverUrl> <username> <password>";
	}

	/**
	 * Print the usage description in detail, explaining each of the input
	 * arguments further.
	 */
	public static void printUsageServiceParameterDetails() {
		// The numbers 0..4 are the values accepted for codecenter.sdk.debug. "true" is also
		// accepted and selects COMPACT_PRETTY.
		System.out
				.println("  logging level - The level of debug logging the Soap messages. Set to 0..4 for COMPACT_PRETTY(0), COMPACT(1), VERBOSE_SECURE(2), VERBOSE_SECURE_PRETTY(3), VERBOSE(4)");
		System.out
				.println("  serverUrl - the base Url for the server, i.e. http://codecenter.example<:port>");
		System.out.println("  username  - the username for this server, i.e. testuser");
		System.out.println("  password  - the password for this user, i.e. simplepassword");
	}
}
