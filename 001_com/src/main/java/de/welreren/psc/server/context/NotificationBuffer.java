package de.welreren.psc.server.context;

import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.util.Notification;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.primitiveTypes.EOLong;
import de.welreren.psc.server.ServerNotification;
import de.welreren.psc.shared.message.EONotification;
import de.welreren.psc.shared.message.EONotificationPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * A NotificationBuffer can be added to a NotificationBus as a listener.
 * Notifications received by the NotificationBuffer can be handed over from the server to the client in a
 * NotificationPacket.
 */
public class NotificationBuffer implements INotificationBusListener {
	/**
	 * Its session ID decides which ServerNotifications this buffer skips.
	 */
	private final UserContext uc;

	/**
	 * records the number of notification packets that have been handed over to this point, starting with 0.
	 * The value is always pointing to the last packet handed over, so it is kept at 0 if no packet has yet
	 * been handed over.
	 * If 2 packets have been handed over, the latest notifications have been received after the the second
	 * sent and before the third sending.
	 */
	private long notificationHandoverEventCount = 0;

	protected NotificationBuffer(final UserContext uc) {
		this.uc = uc;
	}

	/**
	 * Guarded by this buffer's monitor; every access here synchronizes on this.
	 */
	List<EONotification> notifications = new ArrayList<>();

	@Override
	public void receiveNotification(final Notification notification) {
		assert notification != null;


		// A ServerNotification is buffered only if this session is not excluded. Any other
		// notification is always buffered.
		if (notification instanceof ServerNotification) {
			final ServerNotification serverNotification = (ServerNotification) notification;

			if (!serverNotification.isExcluded(this.uc.getSessionID())) {
				synchronized (this) {
					this.notifications.add(new EONotification(serverNotification));
				}
			}
		} else {
			synchronized (this) {
				this.notifications.add(new EONotification(notification));
			}
		}
	}

	/**
	 * empties the notification list and returns the buffered EONotification objects in a packet.
	 * @return the notification packet holding the handed over notifications
	 */
	public synchronized EONotificationPacket handoverNotifications() {
		// The list is copied before it is cleared, so the packet keeps its notifications. The
		// serial grows even for an empty packet: the first handover is 1 and the second is 2.
		final EOList<EONotification> notificationsToTransfer = new EOList<>(this.notifications.size());
		notificationsToTransfer.addAll(this.notifications);

		this.notifications.clear();

		// increase the serial of this notification handover event.
		this.notificationHandoverEventCount++;

		return new EONotificationPacket(this.notificationHandoverEventCount, notificationsToTransfer);
	}

	/**
	 * Return the event serial (integer number) that identifies the latest received but not yet transferred notification packet.
	 * This may return a number count higher than the count of the notification packet that has last been sent to the client,
	 * if there are pending notifications in the notifications buffer.
	 * If there are no pending notifications, the value of the latest handed over notification packet is returned.
	 * @return EOLong object holding the long value of the latest event packet (or the expected serial of the latest event packet buffer).
	 */
	public synchronized EOLong getLatestNotificationPacketSerial() {
		// Example: after 2 handovers this returns 3 if notifications are pending and 2 if none
		// are.
		final long latestNotificationPacketSerial = this.notifications.isEmpty() ? this.notificationHandoverEventCount : this.notificationHandoverEventCount + 1;
		return new EOLong(Long.valueOf(latestNotificationPacketSerial), "NotificationPacketSerial");
	}

}
