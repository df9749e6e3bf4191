package com.garnorio.sdk.codecenter.externalid;

import javax.jws.WebService;

/**
 * SOAP service interface of the Code Center ExternalIdApi. It declares no operations yet, so a client of
 * it contacts no server.
 */
@WebService
public interface ExternalIdApi {
}
