/*
 * Declares the link operations a module uses. It registers link types, linked-data access facades
 * and type translations, and adds modification listeners per link type. It also looks up a
 * linkable object's access facade, checks for project-wide module changes and reacts to deleted
 * linked items.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.frame.client.project.core.links.ILinkModificationListener;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkTypeLinkAccessFacade;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;
import java.util.Set;

public interface IModuleLinkManager {

	boolean hasProjectWideChangesForModule(String moduleID);

	void addLinkModificationListenerForLinkType(ILinkModificationListener linkModificationListener, String linkTypeID);

	void registerLinkedDataAccessFacade(ILinkedDataAccessFacade linkedDataAccessFacade);

	ILOLinkAccessFacade getLinkableObjectLinkAccessFacade(String linkedObjectTypeID);

	/**
	 * Registration hands back a facade typed for link access on the registered link type.
	 */
	ILinkTypeLinkAccessFacade registerLinkType(ILinkType linkType);

	/**
	 * Registers translation from a linked data object typeID to a list of corresponding link target object typeIDs.
	 * 
	 * @param linkedDataObjectTypeID
	 * @param linkTargetObjectTypeIDs
	 */
	void registerTypeTranslation(String linkedDataObjectTypeID, Collection<String> linkTargetObjectTypeIDs);

	/**
	 * Returns a set of EOLink values for the deleted linked item's type and the given stakeholder.
	 */
	Set<EOLink> linkedItemDeleted(String linkedDataObjectTypeID, ICockpitProjectData currentOwnStakeholder);

}
