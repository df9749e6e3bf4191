package com.garnorio.sdk.codecenter.user;

import javax.jws.WebService;

/**
 * SOAP service interface of the Code Center UserApi. It declares no operations yet, so a client of
 * it contacts no server.
 */
@WebService
public interface UserApi {
}
