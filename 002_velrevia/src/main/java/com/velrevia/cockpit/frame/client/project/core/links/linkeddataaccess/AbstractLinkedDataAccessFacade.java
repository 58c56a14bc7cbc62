package com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Base of the facades for data whose items cannot be created through links and of which no old
 * versions are kept on the client.
 */
public abstract class AbstractLinkedDataAccessFacade implements ILinkedDataAccessFacade {

	private final String dataTypeID;

	public AbstractLinkedDataAccessFacade(final String dataTypeID) {
		this.dataTypeID = dataTypeID;
	}

	@Override
	public String getDataTypeID() {
		return this.dataTypeID;
	}

	/**
	 * No old versions are known: null.
	 */
	@Override
	public ICockpitProjectData getLinkedItemVersion(final String UID, final int version) {
		return null;
	}

	@Override
	public boolean isCreationOfNewItemsPossible() {
		return false;
	}

	@Override
	public ICockpitProjectData createNewItem() {
		return null;
	}

	@Override
	public ILabelProvider getLabelProvider() {
		return new LabelProvider();
	}
}
