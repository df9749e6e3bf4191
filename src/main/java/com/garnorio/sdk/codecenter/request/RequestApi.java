package com.garnorio.sdk.codecenter.request;

import javax.jws.WebService;

/**
 * SOAP service interface of the Code Center RequestApi. It declares no operations yet, so a client of
 * it contacts no server.
 */
@WebService
public interface RequestApi {
}
