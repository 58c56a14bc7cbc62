/*
 * Answers link lookups for the single data type ID given to the superclass, by querying the data
 * manager with that ID. Existence can be checked against the server state or the current client
 * state, and items can be fetched at their current state or at a given version.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.AbstractLinkedDataAccessFacade;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

public class ModuleLinkedDataAccessFacade extends AbstractLinkedDataAccessFacade {

	private final AbstractDataMgr dataMgr;

	public ModuleLinkedDataAccessFacade(
		String dataTypeID,
		AbstractDataMgr dataMgr) {
		super(dataTypeID);
		this.dataMgr=dataMgr;
	}

	public boolean isLinkedItemExistent(String UID, boolean checkOnServerState) {
		// With checkOnServerState set, only the server state counts; otherwise existence follows
		// the data manager's current client state.
		if( checkOnServerState )
			return dataMgr.itemExistsOnServer(UID, getDataTypeID());
		return dataMgr.itemExists( UID, getDataTypeID() );
	}

	public ICockpitProjectData getLinkedItem(String UID) {
		return (ICockpitProjectData) dataMgr.getItem( getDataTypeID(), UID ); 
	}

	public ICockpitProjectData getLinkedItemVersion(String UID, int version) {
		// Fetches the item at the requested version, not at its current state.
		return dataMgr.getVersionedItem(getDataTypeID(), UID, version);
	}

}
