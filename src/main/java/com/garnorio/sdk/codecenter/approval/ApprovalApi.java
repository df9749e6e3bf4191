package com.garnorio.sdk.codecenter.approval;

import javax.jws.WebService;

/**
 * SOAP service interface of the Code Center ApprovalApi. It declares no operations yet, so a client of
 * it contacts no server.
 */
@WebService
public interface ApprovalApi {
}
