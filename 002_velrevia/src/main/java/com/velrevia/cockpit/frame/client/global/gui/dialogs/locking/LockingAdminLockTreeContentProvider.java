/*
 * Builds and serves a tree of LockingAdminTreeContentEntry nodes under a hidden root: server, then
 * project, then client, with one leaf per lock. addTreeContent is called per server and reuses
 * existing server, project and client nodes by key, always appending a new lock leaf. The
 * ITreeContentProvider methods cast and delegate to the entries, so every element passed in must
 * be such an entry.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.locking;

import com.velrevia.cockpit.frame.shared.message.EOLock;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.communication.ServerConnection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LockingAdminLockTreeContentProvider implements ITreeContentProvider {

	private final LockingAdminTreeContentEntry rootEntry = new LockingAdminTreeContentEntry();

	public LockingAdminTreeContentEntry getRootEntry() {
		return this.rootEntry;
	}

	@Override
	public boolean hasChildren(final Object sc) {
		LockingAdminTreeContentEntry ce = (LockingAdminTreeContentEntry) sc;
		return ce.hasChildren();
	}

	@Override
	public Object getParent(final Object element) {
		LockingAdminTreeContentEntry ce = (LockingAdminTreeContentEntry) element;
		return ce.getParent();
	}

	@Override
	public Object[] getChildren(final Object parentElement) {
		LockingAdminTreeContentEntry ce = (LockingAdminTreeContentEntry) parentElement;
		return ce.getChildren().toArray();
	}

	@Override
	public Object[] getElements(final Object inputElement) {
		// The input is the root entry, so the top-level elements are its children.
		return getChildren(inputElement);
	}

	@Override
	public void dispose() {
		// nothing to do here
	}

	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		// nothing to do here
	}

	public void addTreeContent(final EOList<EOLock> locks, final ServerConnection sc, final LockingAdminProjectDictionary projectDictionary) {
		for (int i = 0; i < locks.size(); i++) {
			EOLock lock = locks.get(i);
			// The client key joins user and client name. Example: user u1 on client c1 gives the
			// key "u1 (c1)".
			addTreeContentEntry(lock.getProjectUID(), lock.getUserName() + " (" + lock.getClientName() + ")", lock, sc, projectDictionary); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private void addTreeContentEntry(final String project, final String client, final EOLock lock, final ServerConnection sc, final LockingAdminProjectDictionary projectDictionary) {
		// Locks whose project the dictionary cannot name, including all locks of a server whose
		// project list failed to load, are dropped.
		if (projectDictionary.getProjectName(project, sc.getServerID()) != null) {

			LockingAdminTreeContentEntry serverEntry;
			// The server node is looked up by server ID and created only on its first lock.
			if (!this.rootEntry.containsChild(sc.getServerID())) {
				serverEntry = new LockingAdminTreeContentEntry(null, 4, sc, projectDictionary);
				this.rootEntry.addChild(serverEntry);
			} else {
				serverEntry = this.rootEntry.getChild(sc.getServerID());
			}

			LockingAdminTreeContentEntry projectEntry;
			if (!serverEntry.containsChild(project)) {
				projectEntry = new LockingAdminTreeContentEntry(project, 3, sc, projectDictionary);
				serverEntry.addChild(projectEntry);
			} else {
				projectEntry = serverEntry.getChild(project);
			}

			LockingAdminTreeContentEntry clientEntry;
			if (!projectEntry.containsChild(client)) {
				clientEntry = new LockingAdminTreeContentEntry(client, 2, sc, projectDictionary);
				projectEntry.addChild(clientEntry);
			} else {
				clientEntry = projectEntry.getChild(client);
			}

			// Every lock gets a new leaf, even when an equal lock was added before.
			LockingAdminTreeContentEntry lockEntry = new LockingAdminTreeContentEntry(lock, sc);
			clientEntry.addChild(lockEntry);
		}

	}
}
