package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkTypeLinkAccessFacade;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

/**
 * The frame's access to the links of a project.
 */
public interface IFrameLinkManager {

	public ILinkTypeLinkAccessFacade registerLinkType(ILinkType linkType);

	public ILOLinkAccessFacade getLOLinkAccessFacade(String linkableObjectTypeID);

	public ILinkType getLinkType(EOLink link);

	public Collection<EOLink> getAllLinks();

	/**
	 * Returns the links that could be added.
	 */
	public Collection<EOLink> addLinks(Collection<EOLink> links);

	public IStatus addLinkVersion(EOLinkLog link);

	/**
	 * The links of the type that start at the module data item; empty when the type is not known.
	 */
	public Set<EOLink> getLinksOfLinkTypeForModuleDataItem(String linkTypeID, String moduleDataUID);

	/**
	 * The links of the type that end at the linkable object; empty when the type is not known.
	 */
	public Set<EOLink> getLinksOfLinkTypeForLinkableObject(String linkTypeID, String linkableObjectUID);

	public ICockpitProjectData getLinkableObject(EOLink link);

	public ICockpitProjectData getModuleDataItem(EOLink link);

	/**
	 * The links from the item to model elements.
	 */
	public Collection<EOLink> getUniqueElementLinks(ICockpitProjectData data);

	public boolean hasModifiedLinks(String linkTypeID);

	/**
	 * Removes the links of an item that has been deleted.
	 */
	public void objectDeleted(ICockpitProjectData deletedData);

	public void addDeletionListener(ILinkedItemDeletionListener listener);
}
