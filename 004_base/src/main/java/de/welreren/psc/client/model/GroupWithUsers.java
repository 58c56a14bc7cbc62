/*
 * Copies a group and its members from a server message into client model objects.
 */
package de.welreren.psc.client.model;

import de.welreren.psc.shared.message.EOGroupAndUsers;
import de.welreren.psc.shared.message.EOUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of a server's realm with its members.
 */
public class GroupWithUsers extends UserGroup {

	private final List<User> users = new ArrayList<User>();

	public GroupWithUsers(EOGroupAndUsers groupAndUsers) {
		super(groupAndUsers.getGroup());
		// A message without users gives a group with an empty member list instead of null.
		if (groupAndUsers.getUsers() != null) {
			for (EOUser user : groupAndUsers.getUsers()) {
				users.add(new User(user));
			}
		}
	}

	public List<User> getUsers() {
		return users;
	}
}
