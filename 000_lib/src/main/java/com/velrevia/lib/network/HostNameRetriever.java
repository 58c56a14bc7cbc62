/*
 * Looks up the local host through InetAddress and returns its name, wrapping the checked
 * UnknownHostException in this class's own checked exception so callers must handle a failed
 * lookup.
 */
package com.velrevia.lib.network;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The name of the local host.
 */
public final class HostNameRetriever {

	public static class UnableToRetrieveHostnameException extends Exception {

		private static final long serialVersionUID = 1L;

		public UnableToRetrieveHostnameException(Throwable cause) {
			super(cause);
		}
	}

	private HostNameRetriever() {
	}

	public static String getHostname() throws UnableToRetrieveHostnameException {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			throw new UnableToRetrieveHostnameException(e);
		}
	}
}
