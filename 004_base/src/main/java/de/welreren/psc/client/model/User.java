/*
 * Wraps a server's user message and reads each field from it on demand, so the object holds no
 * copy of its own; toString gives the user name.
 */
package de.welreren.psc.client.model;

import de.welreren.psc.shared.message.EOUser;

/**
 * A user of a server's realm.
 */
public class User {

	private final EOUser user;

	public User(EOUser user) {
		this.user = user;
	}

	public String getUserName() {
		return user.getUserName();
	}

	public String getDisplayName() {
		return user.getDisplayName();
	}

	public String getEMail() {
		return user.getEmail();
	}

	public String getDescription() {
		return user.getDescription();
	}

	public String toString() {
		return getUserName();
	}
}
