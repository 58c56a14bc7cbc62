package de.welreren.lib.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Hands each notification posted to the listeners subscribed to its type, and to its source or
 * to any source.
 */
public class NotificationBus {

	private static final class Subscription {
		final INotificationBusListener listener;
		final String type;
		final String source;

		Subscription(INotificationBusListener listener, String type, String source) {
			this.listener = listener;
			this.type = type;
			this.source = source;
		}

		public boolean equals(Object o) {
			return o instanceof Subscription && ((Subscription) o).listener == listener
				&& Objects.equals(((Subscription) o).type, type) && Objects.equals(((Subscription) o).source, source);
		}

		public int hashCode() {
			return System.identityHashCode(listener) * 31 + Objects.hashCode(type);
		}
	}

	private final Set<Subscription> subscriptions = new LinkedHashSet<Subscription>();

	/**
	 * @param source the source whose notifications are wanted, or null for all
	 */
	public synchronized void subscribeListener(INotificationBusListener listener, String type, String source) {
		subscriptions.add(new Subscription(listener, type, source));
	}

	public synchronized void unsubscribeListener(INotificationBusListener listener, String type, String source) {
		subscriptions.remove(new Subscription(listener, type, source));
	}

	public synchronized void unsubscribeEverything(INotificationBusListener listener) {
		subscriptions.removeIf(subscription -> subscription.listener == listener);
	}

	/**
	 * Delivers the notification in the caller's thread, outside the bus's lock.
	 */
	public void postNotification(Notification notification) {
		List<INotificationBusListener> receivers = new ArrayList<INotificationBusListener>();
		synchronized (this) {
			for (Subscription subscription : subscriptions) {
				if (subscription.type.equals(notification.getType())
						&& (subscription.source == null || subscription.source.equals(notification.getSource()))
						&& !receivers.contains(subscription.listener)) {
					receivers.add(subscription.listener);
				}
			}
		}
		for (INotificationBusListener receiver : receivers) {
			receiver.receiveNotification(notification);
		}
	}
}
