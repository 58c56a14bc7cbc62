/*
 * Keeps a list of subscriptions, each made of a listener, a notification type and an optional
 * server ID. postNotification matches a notification against the list under its lock and then
 * calls the matched listeners outside that lock. Subscribing twice with the same three values adds
 * nothing.
 */
package de.welreren.lib.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Delivers notifications to the listeners that subscribed to their type. A subscription with
 * a server ID takes only notifications from that server; one without takes those from any.
 */
public class NotificationBus {

	/**
	 * Every read and change of this list holds the list's own monitor, so subscribing and posting
	 * may come from any thread.
	 */
	private final List<Subscription> subscriptions = new ArrayList<Subscription>();

	public void subscribeListener(INotificationBusListener listener, String notificationType, String serverID) {
		Subscription subscription = new Subscription(listener, notificationType, serverID);
		synchronized (subscriptions) {
			// Subscription.equals compares the listener by identity and the type and server ID by
			// value, so a repeated subscription is ignored.
			if (!subscriptions.contains(subscription)) {
				subscriptions.add(subscription);
			}
		}
	}

	public void unsubscribeListener(INotificationBusListener listener, String notificationType, String serverID) {
		synchronized (subscriptions) {
			subscriptions.remove(new Subscription(listener, notificationType, serverID));
		}
	}

	/**
	 * Removes all subscriptions of the listener.
	 */
	public void unsubscribeEverything(INotificationBusListener listener) {
		synchronized (subscriptions) {
			// The loop runs backwards so that removing an element does not shift the entries still
			// to be visited.
			for (int i = subscriptions.size() - 1; i >= 0; i--) {
				if (subscriptions.get(i).listener == listener) {
					subscriptions.remove(i);
				}
			}
		}
	}

	/**
	 * Hands the notification to every listener subscribed to it, each once, in the order of
	 * subscription.
	 */
	public void postNotification(Notification notification) {
		// The set keeps a listener once even when several of its subscriptions match, for example
		// one for the notification's server and one for any server.
		Set<INotificationBusListener> receivers = new LinkedHashSet<INotificationBusListener>();
		synchronized (subscriptions) {
			for (Subscription subscription : subscriptions) {
				if (subscription.matches(notification)) {
					receivers.add(subscription.listener);
				}
			}
		}
		// Listeners are called after the lock is released. A listener may therefore subscribe or
		// unsubscribe during delivery, but this changes only later posts, not the current one.
		for (INotificationBusListener receiver : receivers) {
			receiver.receiveNotification(notification);
		}
	}

	private static final class Subscription {

		private final INotificationBusListener listener;
		private final String notificationType;
		private final String serverID;

		Subscription(INotificationBusListener listener, String notificationType, String serverID) {
			this.listener = listener;
			this.notificationType = notificationType;
			this.serverID = serverID;
		}

		boolean matches(Notification notification) {
			// A subscription with a null server ID matches every server. A notification whose
			// server ID is null matches only such subscriptions.
			return equal(notificationType, notification.getType()) && (serverID == null || serverID.equals(notification.getServerID()));
		}

		public boolean equals(Object object) {
			if (!(object instanceof Subscription)) {
				return false;
			}
			Subscription other = (Subscription) object;
			return listener == other.listener && equal(notificationType, other.notificationType) && equal(serverID, other.serverID);
		}

		public int hashCode() {
			// The server ID is left out of the hash, which stays consistent with equals because
			// equal subscriptions share the listener and type. The identity hash fits the == test
			// on the listener.
			return System.identityHashCode(listener) + (notificationType == null ? 0 : notificationType.hashCode());
		}

		private static boolean equal(String s1, String s2) {
			return s1 == null ? s2 == null : s1.equals(s2);
		}
	}
}
