package com.garnorio.sdk.codecenter.cola;

import javax.jws.WebService;

/**
 * SOAP service interface of the Code Center ColaApi. It declares no operations yet, so a client of
 * it contacts no server.
 */
@WebService
public interface ColaApi {
}
