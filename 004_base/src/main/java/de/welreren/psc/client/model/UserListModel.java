/*
 * Holds a server's users in a list that loadUsersWithGroupsFromServer fills from one request and
 * that getSize and getElement read by index.
 */
package de.welreren.psc.client.model;

import de.welreren.psc.client.PSCClientServiceFacade;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.EOUserAndGroups;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The users of a server's realm, as loaded from the server.
 */
public class UserListModel {

	private final List<User> users = new ArrayList<User>();

	/**
	 * Replaces the users by those of the server, each with its groups.
	 */
	public void loadUsersWithGroupsFromServer(String serverID) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			UnknownServerException {
		// The response data must be a collection of EOUserAndGroups, or the cast throws a
		// ClassCastException.
		EOServerResponse response = PSCClientServiceFacade.getFacade().sendRequest(serverID, new EOClientRequest("User", "GetAllUsersWithGroups", null));
		// The list is cleared only after the request has returned, so a failing request keeps the
		// users that were loaded before.
		users.clear();
		for (Object userAndGroups : (Collection<?>) response.getResponseData()) {
			users.add(new UserWithGroups((EOUserAndGroups) userAndGroups));
		}
	}

	public int getSize() {
		return users.size();
	}

	/**
	 * After a load each element is a UserWithGroups; an index outside 0 to getSize() - 1 throws an
	 * IndexOutOfBoundsException.
	 */
	public User getElement(int index) {
		return users.get(index);
	}
}
