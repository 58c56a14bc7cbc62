/*
 * Binds one link type of one project to the LinkManager, which holds the links themselves. Each
 * method delegates to the manager and adds this facade's link type, or the type's UID, where the
 * manager asks for one. Links built here from two UIDs carry this facade's project, module and
 * link type. The methods that return items turn links into project data through the manager and
 * drop any link whose item comes back null. The versioned methods do the same for logged links at
 * a given modCount.
 */
package com.velrevia.cockpit.frame.client.project.core.links.linktypes;

import com.velrevia.cockpit.frame.client.project.core.links.LinkManager;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.collectionmaps.ISetMapWithFixReturnSetsRO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

/**
 * The link manager's access to the links of one link type; new links get the project, the
 * module and the type of this facade.
 */
public class LinkTypeLinkAccessFacade implements ILinkTypeLinkAccessFacade {

	private final String projectUID;
	private final String moduleID;
	private final ILinkType linkType;
	/**
	 * This class keeps no link state of its own, so every answer comes from the manager at the
	 * time of the call.
	 */
	private final LinkManager linkManager;

	public LinkTypeLinkAccessFacade(final String projectUID, final String moduleID, final ILinkType linkType, final LinkManager linkManager) {
		this.projectUID = projectUID;
		this.moduleID = moduleID;
		this.linkType = linkType;
		this.linkManager = linkManager;
	}

	private EOLink createEOLink(final String moduleDataUID, final String linkableObjectUID) {
		// EOLink takes the linkable object UID before the module data UID, the reverse of this
		// method's parameters. The module is this facade's moduleID, not one read from the link
		// type.
		return new EOLink(this.projectUID, linkableObjectUID, moduleDataUID, this.moduleID, this.linkType.getUID());
	}

	@Override
	public LockResult acquireLocksForLinkData(final String linkableObjectUID, final String moduleDataUID) {
		// Unlike createLink, this method takes the linkable object UID first, and it passes that
		// order on unchanged.
		return this.linkManager.acquireLocksForLinkData(linkableObjectUID, moduleDataUID, this.linkType);
	}

	@Override
	public IStatus createLink(final String moduleDataUID, final String linkableObjectUID) {
		return this.linkManager.addLink(createEOLink(moduleDataUID, linkableObjectUID));
	}

	@Override
	public Collection<EOLink> createLinks(final String moduleDataUID, final Collection<String> linkableObjectUIDs) {
		return this.linkManager.createLinks(this.linkType, moduleDataUID, linkableObjectUIDs);
	}

	@Override
	public Collection<EOLink> createLinks(final Collection<String> moduleDataUIDs, final String linkableObjectUID) {
		return this.linkManager.createLinks(this.linkType, moduleDataUIDs, linkableObjectUID);
	}

	@Override
	public IStatus addLink(final EOLink link) {
		// The link is passed on as given and is not checked here against this facade's type or
		// project.
		return this.linkManager.addLink(link);
	}

	@Override
	public Collection<EOLink> addLinks(final Collection<EOLink> links) {
		return this.linkManager.addLinks(links);
	}

	@Override
	public IStatus deleteLink(final EOLink link) {
		return this.linkManager.deleteLink(link);
	}

	@Override
	public IStatus deleteLink(final String moduleDataUID, final String linkableObjectUID) {
		// The link to delete is rebuilt from the two UIDs with the same fields createLink would
		// give it, so it names the link this facade would have created.
		return this.linkManager.deleteLink(createEOLink(moduleDataUID, linkableObjectUID));
	}

	@Override
	public Collection<EOLink> deleteLinks(final Collection<String> linkableObjectUIDs, final String moduleDataUID) {
		// Here the collection comes first and the single module data UID last, the reverse of the
		// matching createLinks overload.
		return this.linkManager.deleteLinks(linkableObjectUIDs, moduleDataUID, this.linkType);
	}

	@Override
	public Collection<EOLink> deleteLinks(final String linkableObjectUID, final Collection<String> moduleDataUIDs) {
		return this.linkManager.deleteLinks(linkableObjectUID, moduleDataUIDs, this.linkType);
	}

	@Override
	public boolean linkExists(final EOLink link) {
		return this.linkManager.linkExists(link);
	}

	@Override
	public Set<EOLink> getAllLinks() {
		return this.linkManager.getLinks(this.linkType);
	}

	@Override
	public ISetMapWithFixReturnSetsRO<String, EOLink> getAllLinksMappedByLinkableObjectID() {
		// This lookup takes the type's UID, while getAllLinks passes the type object.
		return this.linkManager.getLinksMappedByLinkableObjectUID(this.linkType.getUID());
	}

	@Override
	public Set<EOLink> getLinksForLinkableObject(final String linkableObjectUID) {
		return this.linkManager.getLinksOfLinkTypeForLinkableObject(this.linkType, linkableObjectUID);
	}

	@Override
	public Set<EOLink> getLinksForModuleDataItem(final String moduleDataUID) {
		return this.linkManager.getLinksOfLinkTypeForModuleDataItem(this.linkType, moduleDataUID);
	}

	@Override
	public ICockpitProjectData getLinkableObject(final EOLink link) {
		return this.linkManager.getLinkableObject(link);
	}

	@Override
	public ICockpitProjectData getModuleDataItem(final EOLink link) {
		return this.linkManager.getModuleDataItem(link);
	}

	/**
	 * Ends that cannot be found are left out.
	 */
	@Override
	public Collection<ICockpitProjectData> getLinkableObjects(final String moduleDataUID) {
		// For example, three links of which the manager cannot resolve one end give a list of two
		// items. No links give an empty list, never null.
		final Collection<ICockpitProjectData> linkableObjects = new ArrayList<ICockpitProjectData>();
		for (final EOLink link : getLinksForModuleDataItem(moduleDataUID)) {
			addIfNotNull(linkableObjects, this.linkManager.getLinkableObject(link));
		}
		return linkableObjects;
	}

	/**
	 * Starts that cannot be found are left out.
	 */
	@Override
	public Collection<ICockpitProjectData> getModuleData(final String linkableObjectUID) {
		final Collection<ICockpitProjectData> moduleData = new ArrayList<ICockpitProjectData>();
		for (final EOLink link : getLinksForLinkableObject(linkableObjectUID)) {
			addIfNotNull(moduleData, this.linkManager.getModuleDataItem(link));
		}
		return moduleData;
	}

	@Override
	public IStatus addVersionedLink(final EOLinkLog link) {
		return this.linkManager.addLinkVersion(link);
	}

	@Override
	public void removeVersionedLink(final EOLinkLog link) {
		this.linkManager.deleteLinkVersion(link);
	}

	@Override
	public Set<EOLinkLog> getVersionedLinksForLinkableObject(final String linkableObjectUID, final int modCount) {
		// The modCount is passed on unchanged; the manager decides which logged links it selects.
		return this.linkManager.getVersionedLinksOfLinkTypeForLinkableObject(this.linkType.getUID(), linkableObjectUID, modCount);
	}

	@Override
	public Set<EOLinkLog> getVersionedLinksForModuleDataItem(final String moduleDataUID, final int modCount) {
		return this.linkManager.getVersionedLinksOfLinkTypeForModuleDataItem(this.linkType.getUID(), moduleDataUID, modCount);
	}

	@Override
	public Collection<ICockpitProjectData> getVersionedLinkableObjects(final String moduleDataUID, final int modCount) {
		final Collection<ICockpitProjectData> linkableObjects = new ArrayList<ICockpitProjectData>();
		for (final EOLinkLog link : getVersionedLinksForModuleDataItem(moduleDataUID, modCount)) {
			// Logged links are resolved with the versioned lookup, so an end the manager does not
			// find for that log entry is skipped, as in getLinkableObjects.
			addIfNotNull(linkableObjects, this.linkManager.getVersionedLinkableObject(link));
		}
		return linkableObjects;
	}

	@Override
	public Collection<ICockpitProjectData> getVersionedModuleData(final String linkableObjectUID, final int modCount) {
		final Collection<ICockpitProjectData> moduleData = new ArrayList<ICockpitProjectData>();
		for (final EOLinkLog link : getVersionedLinksForLinkableObject(linkableObjectUID, modCount)) {
			addIfNotNull(moduleData, this.linkManager.getVersionedModuleData(link));
		}
		return moduleData;
	}

	private static void addIfNotNull(final Collection<ICockpitProjectData> collection, final ICockpitProjectData item) {
		// Null results are dropped, so callers get only resolved items and the list can be shorter
		// than the set of links.
		if (item != null) {
			collection.add(item);
		}
	}

}
