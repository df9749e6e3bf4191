package com.garnorio.sdk.codecenter.client.util;

import org.apache.cxf.frontend.ClientProxy;

/**
 * Command-line sample: builds the service clients for a server and prints the address each one
 * calls. The codecenter.sdk.* system properties set debug logging and a proxy.
 */
public class ServiceClientsSample {

	public static void main(String[] args) {
		// The arguments are server URL, user name and password; any beyond the third are ignored.
		if (args.length < 3) {
			System.out.println("Usage: " + ServiceClientsSample.class.getName() + " "
					+ BDSCodeCenterSample.getUsageServiceParameters());
			BDSCodeCenterSample.printUsageServiceParameterDetails();
			return;
		}
		CodeCenterServerProxyV6_5_0 proxy = new CodeCenterServerProxyV6_5_0(args[0], args[1],
				args[2]);
		Object[] serviceApis = { proxy.getApplicationApi(), proxy.getApprovalApi(),
				proxy.getAttributeApi(), proxy.getColaApi(), proxy.getExternalIdApi(),
				proxy.getRequestApi(), proxy.getSettingsApi(), proxy.getUserApi(),
				proxy.getVulnerabilityApi() };
		for (Object serviceApi : serviceApis) {
			// The first interface is taken as the service interface. The address printed is read
			// from the client without contacting the server.
			System.out.println(serviceApi.getClass().getInterfaces()[0].getSimpleName() + ": "
					+ ClientProxy.getClient(serviceApi).getEndpoint().getEndpointInfo().getAddress());
		}
	}
}
