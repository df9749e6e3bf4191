package com.garnorio.sdk.codecenter.attribute;

import javax.jws.WebService;

/**
 * SOAP service interface of the Code Center AttributeApi. It declares no operations yet, so a client of
 * it contacts no server.
 */
@WebService
public interface AttributeApi {
}
