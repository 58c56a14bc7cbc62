/*
 * Keeps, for one user session, the commit version updates received from the notification bus, each
 * with the client locks it carried, in arrival order. Incoming notifications append entries. The
 * session later discards entries by commit UID, asks for the combined locks, or checks whether any
 * remain. Every access to the stored list runs under this object's monitor, both on the
 * notification path and in the public methods.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.shared.message.EOCommitVersionUpdate;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.util.Notification;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.server.ServerNotification;
import de.welreren.psc.server.ServerNotificationBus;
import de.welreren.psc.server.context.IApplicationContextElement;
import de.welreren.psc.server.context.UserContext;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class CommitVersionLockDataListener implements INotificationBusListener, IApplicationContextElement {
	private static final ILogger logger = Logger.getLogger(CommitVersionLockDataListener.class);

	/**
	 * Holds entries in the order notifications arrived; discardStoredCommitVersions depends on
	 * this order.
	 */
	private final List<CommitVersionEntry> commitVersionLockData = new LinkedList<CommitVersionEntry>();

	private final ServerNotificationBus notificationBus;
	private final UserContext uc;

	public CommitVersionLockDataListener(UserContext uc, ServerNotificationBus notificationBus) {
		this.uc = uc;
		this.notificationBus = notificationBus;
	}

	public void receiveNotification(Notification notification) {
		assert notification != null;

		if (notification instanceof ServerNotification) {
			ServerNotification serverNotification = (ServerNotification) notification;

			// Server notifications that exclude this session's ID are ignored; notifications of
			// other types are always stored.
			if (!serverNotification.isExcluded(uc.getSessionID())) {
				synchronized (this) {
					processNotificationData(notification);
				}
			}
		} else {
			synchronized (this) {
				processNotificationData(notification);
			}
		}
	}

	private void processNotificationData(Notification notification) {
		// Every notification reaching here must carry an EOCommitVersionUpdate, otherwise the cast
		// throws ClassCastException.
		EOCommitVersionUpdate eoCommitVersionUpdate = (EOCommitVersionUpdate) notification.getParameter();
		String commitUID = eoCommitVersionUpdate.getCommitUID();
		Collection<EOLock> clientLocks = eoCommitVersionUpdate.getClientLocks();
		commitVersionLockData.add(new CommitVersionEntry(commitUID, clientLocks));
	}

	@Override
	public void sessionLost() {
		// Detaches this listener from the bus entirely when the session ends.
		notificationBus.unsubscribeEverything(this);
	}

	/**
	 *
	 * @param commitUIDs
	 *            list of commit UIDs, commit version order should be the same as the order of the elements in the list
	 */
	public synchronized void discardStoredCommitVersions(List<String> commitUIDs) {
		// For each UID the list is scanned from the front and the first match is removed. Any
		// non-matching entry passed before it sets the warning flag: with A, B stored, discarding
		// [B] removes B but logs the warning, while discarding [A, B] does not. A UID that is not
		// stored removes nothing, and it sets the flag whenever the list is non-empty.
		boolean commitVersionOrderIncorrect = false;
		for (String commitUID : commitUIDs) {
			ListIterator<CommitVersionEntry> itCommitVersionLockData = commitVersionLockData.listIterator();
			while (itCommitVersionLockData.hasNext()) {
				final CommitVersionEntry commitDataEntry = itCommitVersionLockData.next();
				if (commitDataEntry.getCommitUID().equals(commitUID)) {
					itCommitVersionLockData.remove();
					break;
				} else {
					commitVersionOrderIncorrect = true;
				}
			}
		}
		if (commitVersionOrderIncorrect) {
			logger.warn("Commit version order incorrect.");
		}
	}


	/**
	 * @return current locks stored in this listener
	 */
	public synchronized EOList<EOLock> getCurrentStoredLocks() {

		// A new list is built on each call by concatenating locks in entry order; the same lock
		// held by two entries appears twice.
		final EOList<EOLock> currentStoredLocks = new EOList<EOLock>();
		for (CommitVersionEntry commitDataEntry : commitVersionLockData) {
			currentStoredLocks.addAll(commitDataEntry.clientLocks);
		}
		return currentStoredLocks;
	}

	public synchronized boolean checkForPendingCommitVersions() {
		return !commitVersionLockData.isEmpty();
	}

	private class CommitVersionEntry {
		private final String commitUID;
		private final Collection<EOLock> clientLocks;

		public CommitVersionEntry(String commitUID, Collection<EOLock> clientLocks) {
			this.commitUID = commitUID;
			this.clientLocks = clientLocks;
		}

		public Collection<EOLock> getClientLocks() {
			return clientLocks;
		}

		public String getCommitUID() {
			return commitUID;
		}

		@Override
		public boolean equals(Object obj) {
			// Equality and hash code depend only on the commit UID.
			assert obj instanceof CommitVersionEntry;
			CommitVersionEntry toCompare = (CommitVersionEntry) obj;
			return toCompare.getCommitUID().equals(commitUID);
		}

		@Override
		public int hashCode() {
			return commitUID.hashCode();
		}
	}
}
