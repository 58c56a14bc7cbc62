package de.welreren.lib.util;

/**
 * Receives the notifications of a notification bus that it subscribed to.
 */
public interface INotificationBusListener {

	void receiveNotification(Notification notification);
}
