/*
 * Wraps a server's group message and reads each field from it on demand, holding no copy of its
 * own; toString gives the group name.
 */
package de.welreren.psc.client.model;

import de.welreren.psc.shared.message.EOGroup;

/**
 * A group of a server's realm.
 */
public class UserGroup {

	private final EOGroup group;

	public UserGroup(EOGroup group) {
		this.group = group;
	}

	public String getGroupName() {
		return group.getGroupName();
	}

	public String getDisplayName() {
		return group.getDisplayName();
	}

	public String getDescription() {
		return group.getDescription();
	}

	public String toString() {
		return getGroupName();
	}
}
