package com.garnorio.sdk.codecenter.client.util;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.wss4j.common.ext.WSPasswordCallback;

/**
 * Password callback that WSS4J creates by its class name, for the UsernameToken of each outgoing
 * request. It answers with the password recorded for the callback's user name.
 */
public class ProgrammedPasswordCallback implements CallbackHandler {

	/**
	 * Static, so the instance WSS4J creates by class name sees the passwords recorded here. It is
	 * concurrent so it can be written and read from several threads.
	 */
	private static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

	/**
	 * Records the password to give for a user name.
	 * 
	 * @param userName
	 *            User account for the server's service calls
	 * @param password
	 *            Password for the user
	 */
	public static void addUserNameAndPassword(String userName, String password) {
		// A later call for the same user name replaces its password. A null name or password
		// throws NullPointerException.
		passwords.put(userName, password);
	}

	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (Callback callback : callbacks) {
			// Any other callback fails the whole call, even after earlier callbacks were answered.
			if (!(callback instanceof WSPasswordCallback)) {
				throw new UnsupportedCallbackException(callback);
			}
			WSPasswordCallback passwordCallback = (WSPasswordCallback) callback;
			// An unrecorded user name gets a null password.
			passwordCallback.setPassword(passwords.get(passwordCallback.getIdentifier()));
		}
	}
}
