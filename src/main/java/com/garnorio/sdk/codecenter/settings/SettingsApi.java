package com.garnorio.sdk.codecenter.settings;

import javax.jws.WebService;

/**
 * SOAP service interface of the Code Center SettingsApi. It declares no operations yet, so a client of
 * it contacts no server.
 */
@WebService
public interface SettingsApi {
}
