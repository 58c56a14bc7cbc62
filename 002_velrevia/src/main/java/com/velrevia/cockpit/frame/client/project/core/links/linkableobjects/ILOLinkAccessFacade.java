package com.velrevia.cockpit.frame.client.project.core.links.linkableobjects;

import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;
import java.util.List;

/**
 * Access to the links that end at the linkable objects of one data type. Cross links are the
 * links that modules declare, as opposed to the frame's own links between parents and children
 * and within sequences.
 */
public interface ILOLinkAccessFacade {

	public Collection<EOLink> getCrossLinks(String linkableObjectUID, ILinkTypeFilter linkTypeFilter);

	/**
	 * The module data items at the start of the cross links of the linkable object.
	 */
	public List<ICockpitProjectData> getCrossLinkedModuleData(String linkableObjectUID, ILinkTypeFilter linkTypeFilter);

	/**
	 * The links from the children of the linkable object to it.
	 */
	public Collection<EOLink> getParentChildLinks(String linkableObjectUID);

	/**
	 * Deletes the links of a linkable object that has been deleted.
	 */
	public void linkableObjectDeleted(ICockpitProjectData linkableObject);
}
