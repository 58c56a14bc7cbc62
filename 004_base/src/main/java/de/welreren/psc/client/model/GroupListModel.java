/*
 * Holds a server's groups in a list that loadGroupsWithUsersAndPrivilegesFromServer fills from one
 * request and that getSize and getElement read by index.
 */
package de.welreren.psc.client.model;

import de.welreren.psc.client.PSCClientServiceFacade;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOGroupAndUsers;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The groups of a server's realm, as loaded from the server.
 */
public class GroupListModel {

	private final List<UserGroup> groups = new ArrayList<UserGroup>();

	/**
	 * Replaces the groups by those of the server, each with its members.
	 */
	public void loadGroupsWithUsersAndPrivilegesFromServer(String serverID) throws ServerNotAvailableException, EXServerException,
			LoginCanceledException, UnknownServerException {
		// The response data must be a collection of EOGroupAndUsers; any other element makes the
		// cast throw a ClassCastException.
		EOServerResponse response = PSCClientServiceFacade.getFacade().sendRequest(serverID, new EOClientRequest("User", "GetAllGroupsWithUsers", null));
		// The list is cleared only after the request has returned, so a failing request keeps the
		// groups that were loaded before.
		groups.clear();
		for (Object groupAndUsers : (Collection<?>) response.getResponseData()) {
			groups.add(new GroupWithUsers((EOGroupAndUsers) groupAndUsers));
		}
	}

	public int getSize() {
		return groups.size();
	}

	/**
	 * After a load each element is a GroupWithUsers; an index outside 0 to getSize() - 1 throws an
	 * IndexOutOfBoundsException.
	 */
	public UserGroup getElement(int index) {
		return groups.get(index);
	}
}
