/*
 * Runs a notification round trip on the test server. Two sessions log in, one subscribes to a
 * notification type and the other posts to that type. The subscriber's fetch then returns the
 * posted notification with its parameter.
 */
package de.welreren.psc.server.requesthandlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.shared.message.EONotification;
import de.welreren.psc.shared.message.EONotificationPacket;

import org.junit.jupiter.api.Test;

/**
 * Notification: what one client posts reaches the clients that subscribed to its type.
 */
class NotificationRequestsTest {

	@Test
	void postedNotificationIsFetchedBySubscriber() throws Exception {
		TestClient subscriber = TestClient.loggedIn("Administrator", "");
		TestClient poster = TestClient.loggedIn("Administrator", "");
		// A keep-alive sent before any subscription returns no response data.
		assertNull(subscriber.request("Notification", "KeepAlive", null));
		subscriber.request("Notification", "Subscribe", new EONotification("test.greeting", null));
		poster.request("Notification", "Post", new EONotification("test.greeting", new EOValue("hello")));

		// The test expects the posted notification to be the first entry of the fetched packet.
		EONotificationPacket packet = (EONotificationPacket) subscriber.request("Notification", "Fetch", null);
		EONotification notification = packet.getNotifications().get(0);
		assertEquals("test.greeting", notification.getType());
		assertEquals("hello", ((EOValue) notification.getParameter()).getValue());
	}
}
