/*
 * Answers the link layer's questions about elements of the unique-element data type by passing
 * them on to the UniqueElementMgr it is given. Existence is checked either on the server or by a
 * getUniqueElement lookup, and getLinkedItem uses that same lookup.
 */
package com.velrevia.cockpit.frame.client.project.core.loproviders;

import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.AbstractLinkedDataAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementMgr;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

/**
 * Gives the link manager access to the project's model elements.
 */
public class UniqueElementLinkedDataAccessFacade extends AbstractLinkedDataAccessFacade {

	private final UniqueElementMgr uniqueElementMgr;

	public UniqueElementLinkedDataAccessFacade(final UniqueElementMgr uniqueElementMgr) {
		super(FrameDataTypeIDs.DATA_TYPE_UNIQUE_ELEMENT);
		this.uniqueElementMgr = uniqueElementMgr;
	}

	@Override
	public boolean isLinkedItemExistent(final String UID, final boolean checkOnServerState) {
		// With checkOnServerState false, an element exists exactly when getLinkedItem would return
		// it non-null, so the two methods always agree.
		if (checkOnServerState) {
			return this.uniqueElementMgr.itemExistsOnServer(UID);
		}
		return this.uniqueElementMgr.getUniqueElement(UID) != null;
	}

	@Override
	public ICockpitProjectData getLinkedItem(final String UID) {
		return this.uniqueElementMgr.getUniqueElement(UID);
	}
}
