/*
 * Posts notifications on the inherited bus with a set of sessions to skip, so a session's buffer
 * can drop notifications meant for others.
 */
package de.welreren.psc.server;

import de.welreren.lib.util.NotificationBus;
import de.welreren.psc.server.context.IRequestContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Extension of Notification Bus that supports the posting of notifications (payload) that shall only be sent to certain clients
 */

public class ServerNotificationBus extends NotificationBus {

	public ServerNotificationBus() {
	}

	/**
	 * Excludes just the calling request's session: a change made by session S is posted, but S's
	 * own buffer skips it.
	 */
	public void postExclusiveClientNotification(final String notificationType, final Object parameter, final IRequestContext rc) {
		assert notificationType != null;
		assert rc != null;

		final Set<String> excludedSessions = new HashSet<>();
		excludedSessions.add(rc.getSessionID());

		postExclusiveClientNotification(notificationType, parameter, rc, excludedSessions);
	}

	public void postExclusiveClientNotification(final String notificationType, final Object parameter, final IRequestContext rc, final Set<String> excludedSessions) {
		assert notificationType != null;
		assert rc != null;

		// The server ID is left null, and the given set is stored as passed.
		final ServerNotification notification = new ServerNotification(notificationType, null, parameter, excludedSessions);
		super.postNotification(notification);
	}
}
