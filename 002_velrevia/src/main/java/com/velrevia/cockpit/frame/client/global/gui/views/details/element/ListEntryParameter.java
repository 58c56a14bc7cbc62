/*
 * Bundles three things for a list entry: a runnable to run on selection, context-menu contribution
 * items, and a drag source listener, all set once in the constructor.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.details.element;

import java.util.List;

import org.eclipse.jface.action.IContributionItem;

import com.velrevia.lib.eclipse.transfer.dnd.IDragSourceListener;

public class ListEntryParameter{

	private final Runnable runnableOnSelection;
	private final List<? extends IContributionItem> contextMenuActions;
	private final IDragSourceListener dragSourceListener;

	/**
	 * Arguments are stored as passed, with no null checks and no copy of the list.
	 */
	public ListEntryParameter(Runnable runnableOnSelection, List<? extends IContributionItem> contextMenuActions, IDragSourceListener dragSourceListener) {
		this.runnableOnSelection = runnableOnSelection;
		this.contextMenuActions = contextMenuActions;
		this.dragSourceListener = dragSourceListener;
	}

	Runnable getRunnableOnSelection() {
		return runnableOnSelection;
	}

	List<? extends IContributionItem> getContextMenuActions() {
		return contextMenuActions;
	}

	/**
	 * Public, unlike the other two getters, so code outside this package can read the drag
	 * listener.
	 */
	public IDragSourceListener getDragSourceListener() {
		return dragSourceListener;
	}

}
