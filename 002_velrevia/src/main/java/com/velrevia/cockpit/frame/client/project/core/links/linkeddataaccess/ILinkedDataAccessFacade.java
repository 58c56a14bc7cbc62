package com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Gives the link manager access to the items of one data type that links start or end at.
 */
public interface ILinkedDataAccessFacade {

	public String getDataTypeID();

	/**
	 * @param checkOnServerState true to ask whether the item exists on the server, false for the client's state
	 */
	public boolean isLinkedItemExistent(String UID, boolean checkOnServerState);

	/**
	 * Null when the item is not known.
	 */
	public ICockpitProjectData getLinkedItem(String UID);

	/**
	 * The item as it was in the given version, or null.
	 */
	public ICockpitProjectData getLinkedItemVersion(String UID, int version);

	public boolean isCreationOfNewItemsPossible();

	public ICockpitProjectData createNewItem();

	public ILabelProvider getLabelProvider();
}
