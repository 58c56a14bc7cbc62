/*
 * Pairs a client request with a UID string, both final, so the request travels together with its
 * identifier.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import de.welreren.psc.shared.message.EOClientRequest;

public class RequestWrapper {

	private final EOClientRequest request;
	private final String requestUID;

	public RequestWrapper(final EOClientRequest request, final String requestUID) {
		this.request = request;
		this.requestUID = requestUID;
	}

	public EOClientRequest getRequest() {
		return request;
	}

	public String getRequestUID() {
		return requestUID;
	}
}
