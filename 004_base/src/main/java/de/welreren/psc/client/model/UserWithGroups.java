/*
 * Copies a user and the groups it belongs to from a server message into client model objects; a
 * message without groups gives an empty list.
 */
package de.welreren.psc.client.model;

import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOUserAndGroups;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of a server's realm with the groups it belongs to.
 */
public class UserWithGroups extends User {

	private final List<UserGroup> groups = new ArrayList<UserGroup>();

	public UserWithGroups(EOUserAndGroups userAndGroups) {
		super(userAndGroups.getUser());
		if (userAndGroups.getGroups() != null) {
			for (EOGroup group : userAndGroups.getGroups()) {
				groups.add(new UserGroup(group));
			}
		}
	}

	/**
	 * Returns the list itself, not a copy, so any change the caller makes changes this user's
	 * groups.
	 */
	public List<UserGroup> getGroups() {
		return groups;
	}
}
