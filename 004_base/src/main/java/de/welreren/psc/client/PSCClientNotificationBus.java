package de.welreren.psc.client;

import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.util.NotificationBus;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.RequestForwarder;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EONotification;
import de.welreren.psc.shared.message.EONotificationPacket;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client's notification bus: listeners subscribe to a notification type of a server, whose
 * ID is the source of the notifications fetched from it. The server is asked to collect a type's
 * notifications for the client while a listener is subscribed to it.
 */
public class PSCClientNotificationBus extends NotificationBus {

	/**
	 * Told when the notifications fetched from a server have all been delivered.
	 */
	public interface IFetchedNotificationsExhaustedListener {
		void fetchedNotificationsExhausted(String serverID);
	}

	private final RequestForwarder requestForwarder;
	private final List<IFetchedNotificationsExhaustedListener> exhaustedListeners = new ArrayList<IFetchedNotificationsExhaustedListener>();
	/** number of subscriptions by server ID and notification type */
	private final Map<String, Integer> serverSubscriptions = new HashMap<String, Integer>();

	public PSCClientNotificationBus(RequestForwarder requestForwarder) {
		this.requestForwarder = requestForwarder;
	}

	public void subscribeListenerOnServer(INotificationBusListener listener, String notificationType, String serverID)
			throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		EOClientRequest request = subscribeListenerOnClientBusAndGetRequestToRegisterOnServer(listener, notificationType, serverID);
		requestForwarder.sendRequest(serverID, request);
	}

	/**
	 * Subscribes the listener on this bus only.
	 *
	 * @return the request that has the server collect the notifications of the type
	 */
	public EOClientRequest subscribeListenerOnClientBusAndGetRequestToRegisterOnServer(INotificationBusListener listener, String notificationType,
			String serverID) {
		subscribeListener(listener, notificationType, serverID);
		synchronized (serverSubscriptions) {
			String key = serverID + "\n" + notificationType;
			Integer count = serverSubscriptions.get(key);
			serverSubscriptions.put(key, count == null ? 1 : count + 1);
		}
		return new EOClientRequest("Notification", "Subscribe", new EONotification(notificationType, null));
	}

	/**
	 * Unsubscribes the listener; the server stops collecting the type's notifications when no
	 * listener is left for it.
	 */
	public void unsubscribeListenerOnServer(INotificationBusListener listener, String notificationType, String serverID)
			throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		unsubscribeListener(listener, notificationType, serverID);
		boolean last;
		synchronized (serverSubscriptions) {
			String key = serverID + "\n" + notificationType;
			Integer count = serverSubscriptions.get(key);
			last = count == null || count <= 1;
			if (last) {
				serverSubscriptions.remove(key);
			} else {
				serverSubscriptions.put(key, count - 1);
			}
		}
		if (last) {
			requestForwarder.sendRequest(serverID, new EOClientRequest("Notification", "Unsubscribe", new EONotification(notificationType, null)));
		}
	}

	public void subscribeFetchedNotificationsExhaustedListener(IFetchedNotificationsExhaustedListener listener) {
		synchronized (exhaustedListeners) {
			exhaustedListeners.add(listener);
		}
	}

	public void unsubscribeFetchedNotificationsExhaustedListener(IFetchedNotificationsExhaustedListener listener) {
		synchronized (exhaustedListeners) {
			exhaustedListeners.remove(listener);
		}
	}

	/**
	 * Posts the notifications fetched from the server, then tells that they are exhausted.
	 */
	public void deliverFetchedNotifications(String serverID, EONotificationPacket packet) {
		if (packet.getNotifications() != null) {
			for (EONotification notification : packet.getNotifications()) {
				postNotification(notification.convertIntoNotification(serverID));
			}
		}
		List<IFetchedNotificationsExhaustedListener> listeners;
		synchronized (exhaustedListeners) {
			listeners = new ArrayList<IFetchedNotificationsExhaustedListener>(exhaustedListeners);
		}
		for (IFetchedNotificationsExhaustedListener listener : listeners) {
			listener.fetchedNotificationsExhausted(serverID);
		}
	}
}
