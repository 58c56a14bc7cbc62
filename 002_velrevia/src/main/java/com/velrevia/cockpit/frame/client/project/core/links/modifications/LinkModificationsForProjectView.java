/*
 * Hands the project view the local link changes as the two arrays passed in at construction. The
 * arrays are returned as they are, without copying, and either may be null.
 */
package com.velrevia.cockpit.frame.client.project.core.links.modifications;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.project.Messages;

import org.eclipse.swt.graphics.Image;

/**
 * Container for the project view that reports link changes as added and deleted items, one per
 * link type. The modified list and the label provider are always null.
 */
public class LinkModificationsForProjectView implements ILocalModificationContainer {

	private final IAddedItem[] additions;
	private final IDeletedItem[] deletions;

	public LinkModificationsForProjectView(final IAddedItem[] additions, final IDeletedItem[] deletions) {
		this.additions = additions;
		this.deletions = deletions;
	}

	public String getGeneralDescription() {
		return Messages.getString("LinkModificationsForProjectView.RootNodeLabel"); //$NON-NLS-1$
	}

	public Image getGeneralImage() {
		return Icons.getImageForLink();
	}

	public String getTypeIDOfContainedData() {
		// A fixed type ID, the same for every instance.
		return "link_modification"; //$NON-NLS-1$
	}

	public boolean isEmpty() {
		// Null and empty arrays count alike: additions null and deletions of length zero give
		// true, while a single deleted node gives false.
		return (this.additions == null || this.additions.length == 0) && (this.deletions == null || this.deletions.length == 0);
	}

	public IAddedItem[] getAddedItems() {
		// Returns the stored array itself, which may be null even though isEmpty treats null as no
		// items.
		return this.additions;
	}

	public IModifiedItem[] getModifiedItems() {
		// Link changes are reported only as additions and deletions.
		return null;
	}

	public IDeletedItem[] getDeletedItems() {
		return this.deletions;
	}

	public IDataLabelProvider getDataLabelProvider() {
		return null;
	}
}
