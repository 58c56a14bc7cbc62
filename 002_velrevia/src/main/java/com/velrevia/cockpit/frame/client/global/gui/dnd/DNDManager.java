/*
 * Passes drop queries and drops on unique elements to the registered listeners, in the order they
 * were registered. The first listener that accepts a drop handles it. Both dispatch methods walk
 * the same list that addDropListener and removeDropListener change, so registration order decides
 * which listener handles a drop.
 */
package com.velrevia.cockpit.frame.client.global.gui.dnd;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.editors.IDropListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.dnd.DND;

public class DNDManager implements IDNDManager {

	/**
	 * Holds IDropListener instances; the asserts keep each one in the list at most once.
	 */
	private final List dropListeners = new ArrayList();

	public void addDropListener(IDropListener dropListener) {
		assert dropListener != null;
		assert !dropListeners.contains(dropListener);

		dropListeners.add(dropListener);
	}

	public void removeDropListener(IDropListener dropListener) {
		assert dropListener != null;
		assert dropListeners.contains(dropListener);

		dropListeners.remove(dropListener);
	}

	public int isDropOnUniqueElementAllowed(IUniqueElement uniqueElement, int modesAllowed, int modeWished, Object payLoad) {
		int dropResult = DND.DROP_NONE;

		Iterator i = dropListeners.iterator();
		// Stops at the first answer that is not DROP_NONE; with no listeners, or none accepting,
		// DROP_NONE is returned.
		while (dropResult == DND.DROP_NONE && i.hasNext()) {
			IDropListener dropListener = (IDropListener) i.next();
			dropResult = dropListener.isDropOnUniqueElementAllowed(uniqueElement, modesAllowed, modeWished, payLoad);
		}

		return dropResult;
	}

	public boolean dropOnUniqueElement(IUniqueElement uniqueElement, int modesAllowed, int mode, Object payLoad) {
		boolean select = false;

		int dropResult = DND.DROP_NONE;
		Iterator i = dropListeners.iterator();
		while (dropResult == DND.DROP_NONE && i.hasNext()) {
			IDropListener dropListener = (IDropListener) i.next();

			dropResult = dropListener.isDropOnUniqueElementAllowed(uniqueElement, modesAllowed, mode, payLoad);
			// Only the first accepting listener performs the drop, because its result ends the
			// loop; if none accepts, false is returned.
			if (dropResult != DND.DROP_NONE) {
				select = dropListener.dropOnUniqueElement(uniqueElement, modesAllowed, mode, payLoad);
			}
		}

		return select;
	}

}
