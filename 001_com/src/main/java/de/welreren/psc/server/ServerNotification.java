/*
 * Carries a notification along with the session IDs that should not get it; a null or empty set
 * excludes no session.
 */
package de.welreren.psc.server;

import de.welreren.lib.util.Notification;

import java.util.Set;

/**
 * Notification to be sent to certain clients that can be specified upon instantiation of this notification.
 */

public class ServerNotification extends Notification {

	private final Set excludedSessions;

	public ServerNotification(final String type, final String serverID, final Object parameter, final Set excludedSessions) {
		super(type, serverID, parameter);
		this.excludedSessions = excludedSessions;
	}

	/**
	 * True only if the set holds at least one session.
	 */
	public boolean excludesClient() {
		if (this.excludedSessions == null || this.excludedSessions.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * A null set excludes nothing; otherwise the ID is looked up in the set.
	 */
	public boolean isExcluded(final String sessionID) {

		final boolean isExcluded;
		if (this.excludedSessions == null) {
			isExcluded = false;
		} else {
			isExcluded = this.excludedSessions.contains(sessionID);
		}
		return isExcluded;
	}

}
