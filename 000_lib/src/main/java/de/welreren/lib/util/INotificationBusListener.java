package de.welreren.lib.util;

/**
 * Receives the notifications it subscribed to on a {@link NotificationBus}.
 */
public interface INotificationBusListener {

	void receiveNotification(Notification notification);
}
