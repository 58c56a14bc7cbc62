/*
 * Groups sequence modifications under one root node for a project view. It supplies the root
 * label, the sequence icon and a fixed type ID, and it exposes only the modified items it was
 * given. Added items, deleted items and the label provider are all reported as null.
 */
package com.velrevia.cockpit.frame.client.project.sequences.modifications;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.project.Messages;

import org.eclipse.swt.graphics.Image;

public class SequenceModificationsForProjectView implements ILocalModificationContainer {

	/**
	 * Stored as passed in and may be null, which isEmpty treats the same as an empty array.
	 */
	private final IModifiedItem[] modifications;
	
	public SequenceModificationsForProjectView(final IModifiedItem[] modifications) {
		this.modifications = modifications;
	}

	public String getGeneralDescription() {
		return Messages.getString("SequenceModificationsForProjectView.RootNodeLabel"); //$NON-NLS-1$
	}

	public Image getGeneralImage() {
		return Icons.getImageForSequence();
	}

	public String getTypeIDOfContainedData() {
		return "sequence_modification"; //$NON-NLS-1$
	}

	public boolean isEmpty() {
		return modifications == null || modifications.length == 0;
	}

	/**
	 * Callers get null rather than an empty array here and in getDeletedItems, so they must check
	 * for null before iterating.
	 */
	public IAddedItem[] getAddedItems() {
		return null;
	}

	public IModifiedItem[] getModifiedItems() {
		return modifications;
	}

	public IDeletedItem[] getDeletedItems() {
		return null;
	}

	public IDataLabelProvider getDataLabelProvider() {
		return null;
	}
}
