/*
 * Exposes resource locators to the linked-data access mechanism by asking the wrapped data manager
 * for a UID first as a file-system link and then as a web link. It only reads existing items:
 * versions, new items and a label provider are not offered, so those methods return false or null.
 */
package com.velrevia.cockpit.documentmodule.client.core.project;

import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import org.eclipse.jface.viewers.ILabelProvider;

public class ResourceLocatorLinkedDataAccessFacade implements ILinkedDataAccessFacade {
	
	private final AbstractDataMgr	dataManager;  

	public ResourceLocatorLinkedDataAccessFacade(final AbstractDataMgr dataManager) {
		this.dataManager = dataManager;
	}
	
	public String getDataTypeID() {
		return "dcm.ResourceLocator";
	}

	/**
	 * A UID counts as existing if either link type has it, and the web-link check runs only when
	 * the file-system check fails. The flag chooses the server-state checks over the local ones.
	 */
	public boolean isLinkedItemExistent(final String UID, final boolean checkOnServerState) {
		if (checkOnServerState) {
			if (dataManager.itemExistsOnServer(UID, "dcm.filesystemlink"))
				return true;
			return dataManager.itemExistsOnServer(UID, "dcm.weblink");
		} else {
			if (dataManager.itemExists(UID, "dcm.filesystemlink"))
				return true;
			return dataManager.itemExists(UID, "dcm.weblink");
		}
	}

	public ICockpitProjectData getLinkedItem(final String UID) {
		// getItem takes the type ID before the UID, the reverse order of itemExists above.
		final IModuleData resource = dataManager.getItem("dcm.filesystemlink", UID);
		if (resource != null)
			return resource;
		
		// Reached only when no file-system link was found, so the result is whatever the web-link
		// lookup yields, which may also be null.
		return (ICockpitProjectData) dataManager.getItem("dcm.weblink", UID);
	}

	public ICockpitProjectData getLinkedItemVersion(final String UID, final int version) {
		// ResourceLocators are not versioned
		return null;
	}

	public boolean isCreationOfNewItemsPossible() {
		return false;
	}

	public ICockpitProjectData createNewItem() {
		return null;
	}

	public ILabelProvider getLabelProvider() {
		return null;
	}

}
