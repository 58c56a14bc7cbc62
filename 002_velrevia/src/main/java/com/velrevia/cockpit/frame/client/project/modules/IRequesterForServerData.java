/*
 * Builds a client request for the server and turns the server's response into an EOList.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServerResponse;

public interface IRequesterForServerData {

	public EOClientRequest createRequest();

	public EOList handleResponse(EOServerResponse response);

}
