package com.garnorio.sdk.codecenter.application;

import javax.jws.WebService;

/**
 * SOAP service interface of the Code Center ApplicationApi. It declares no operations yet, so a client of
 * it contacts no server.
 */
@WebService
public interface ApplicationApi {
}
