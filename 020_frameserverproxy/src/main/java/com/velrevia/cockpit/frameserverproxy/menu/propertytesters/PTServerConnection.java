/*
 * Answers Eclipse expression property tests on a ServerConnection: whether it is connected, and
 * whether a connected server reports a "PSC-Server" user realm repository type.
 */
package com.velrevia.cockpit.frameserverproxy.menu.propertytesters;

import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.shared.message.EOServerInfo;

import org.eclipse.core.expressions.PropertyTester;

public class PTServerConnection extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof ServerConnection) {
			ServerConnection server = (ServerConnection) receiver;

			if (property.equals("isConnected")) {
				return server.isConnected();
			}

			else if (property.equals("withpscuserdata")) {
				// Server info is read only while connected; a disconnected server yields false.
				if (server.isConnected()) {
					EOServerInfo serverInfo = server.getServerInfo();
					String repositoryType = serverInfo.getUserRealmRepositoryType();
	
					if ("PSC-Server".equals(repositoryType)) {
						return true;
					}
				}
			}
		}

		// Returned for other receivers, unknown properties or failed checks; args and
		// expectedValue are ignored.
		return false;
	}

}
