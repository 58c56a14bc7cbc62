/*
 * Keeps three ordered lists of dump, clone and deletion listeners. They are filled through
 * FrameServiceFacade and exposed by index through count and get pairs.
 */
package com.velrevia.cockpit.frame.server;

import java.util.ArrayList;
import java.util.List;

public class ListenerAccessPoint {

	/**
	 * Package-visible lists kept in registration order; removing a listener shifts the indexes of
	 * those after it.
	 */
	List<IFrameDumpDataListener> dumpListeners;
	List<IFrameCloneProjectListener> cloneListeners;
	List<IFrameDeletionListener> deletionListeners;

	public ListenerAccessPoint() {
		super();
		dumpListeners = new ArrayList<IFrameDumpDataListener>();
		cloneListeners = new ArrayList<IFrameCloneProjectListener>();
		deletionListeners = new ArrayList<IFrameDeletionListener>();
	}

	/**
	 * List.remove drops the first element equal to the argument; nothing happens if no such
	 * element is present.
	 */
	public void deregisterDumpDataListener(IFrameDumpDataListener listener) {
		this.dumpListeners.remove(listener);
	}

	/**
	 * Rejects a listener whose getID equals that of one already present, returning false and
	 * leaving the list unchanged. For example, after a listener with ID x is added, a second
	 * listener with ID x returns false.
	 */
	public boolean registerDumpDataListener(IFrameDumpDataListener listener) {
		for (int i = 0; i < this.dumpListeners.size(); i++) {
			IFrameDumpDataListener l = this.dumpListeners.get(i);
			if (l.getID().equals(listener.getID())) {
				return false;
			}
		}
		this.dumpListeners.add(listener);

		return true;
	}

	public int getDumpListenerCount() {
		return dumpListeners.size();
	}

	public IFrameDumpDataListener getDumpListener(int index) {
		return dumpListeners.get(index);
	}

	public void deregisterCloneProjectListener(IFrameCloneProjectListener listener) {
		this.cloneListeners.remove(listener);
	}

	public boolean registerCloneProjectListener(IFrameCloneProjectListener listener) {
		for (int i = 0; i < this.cloneListeners.size(); i++) {
			IFrameCloneProjectListener l = this.cloneListeners.get(i);
			if (l.getID().equals(listener.getID())) {
				return false;
			}
		}
		this.cloneListeners.add(listener);

		return true;
	}

	public int getCloneProjectListenerCount() {
		return cloneListeners.size();
	}

	public IFrameCloneProjectListener getCloneProjectListener(int index) {
		return cloneListeners.get(index);
	}

	public void deregisterDeletionListener(IFrameDeletionListener listener) {
		this.deletionListeners.remove(listener);
	}

	/**
	 * Unlike the other two register methods, this one makes no ID check, so the same listener can
	 * be added more than once; ArrayList.add always returns true.
	 */
	public boolean registerDeletionListener(IFrameDeletionListener listener) {
		return this.deletionListeners.add(listener);
	}

	public int getDeletionListenerCount() {
		return deletionListeners.size();
	}

	public IFrameDeletionListener getDeletionListener(int index) {
		return deletionListeners.get(index);
	}

}
