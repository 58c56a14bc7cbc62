package com.velrevia.cockpit.frame.client.project.core.links.linktypes;

import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.collectionmaps.ISetMapWithFixReturnSetsRO;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

/**
 * Access to the links of one link type of one project, as the link manager hands it to whoever
 * registered the type. Module data items are the links' starts, linkable objects their ends.
 */
public interface ILinkTypeLinkAccessFacade {

	public LockResult acquireLocksForLinkData(String linkableObjectUID, String moduleDataUID);

	public IStatus createLink(String moduleDataUID, String linkableObjectUID);

	public Collection<EOLink> createLinks(String moduleDataUID, Collection<String> linkableObjectUIDs);

	public Collection<EOLink> createLinks(Collection<String> moduleDataUIDs, String linkableObjectUID);

	public IStatus addLink(EOLink link);

	public Collection<EOLink> addLinks(Collection<EOLink> links);

	public IStatus deleteLink(EOLink link);

	public IStatus deleteLink(String moduleDataUID, String linkableObjectUID);

	public Collection<EOLink> deleteLinks(Collection<String> linkableObjectUIDs, String moduleDataUID);

	public Collection<EOLink> deleteLinks(String linkableObjectUID, Collection<String> moduleDataUIDs);

	public boolean linkExists(EOLink link);

	public Set<EOLink> getAllLinks();

	public ISetMapWithFixReturnSetsRO<String, EOLink> getAllLinksMappedByLinkableObjectID();

	public Set<EOLink> getLinksForLinkableObject(String linkableObjectUID);

	public Set<EOLink> getLinksForModuleDataItem(String moduleDataUID);

	public ICockpitProjectData getLinkableObject(EOLink link);

	public ICockpitProjectData getModuleDataItem(EOLink link);

	/**
	 * The ends of the links of the module data item.
	 */
	public Collection<ICockpitProjectData> getLinkableObjects(String moduleDataUID);

	/**
	 * The starts of the links of the linkable object.
	 */
	public Collection<ICockpitProjectData> getModuleData(String linkableObjectUID);

	public IStatus addVersionedLink(EOLinkLog link);

	public void removeVersionedLink(EOLinkLog link);

	public Set<EOLinkLog> getVersionedLinksForLinkableObject(String linkableObjectUID, int modCount);

	public Set<EOLinkLog> getVersionedLinksForModuleDataItem(String moduleDataUID, int modCount);

	public Collection<ICockpitProjectData> getVersionedLinkableObjects(String moduleDataUID, int modCount);

	public Collection<ICockpitProjectData> getVersionedModuleData(String linkableObjectUID, int modCount);
}
