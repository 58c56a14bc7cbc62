/*
 * Adapts the frame's LinkManager to the platform adapter link interface by turning each string
 * link type ID into an ILinkType through getLinkType and passing the call on. Link creation and
 * deletion act on a single linkable object and report the outcome as an Eclipse IStatus. The query
 * methods resolve links into linkable objects or module data items. Lock requests return a
 * LockAccess that pairs the lock manager with the locks the link manager acquired.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.cockpit.frame.client.project.core.links.LinkManager;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockManager;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.ModuleLib2Plugin;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.lib.java.collectionmaps.ISetMapWithFixReturnSetsRO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AdapterForFrameLinkManager implements ILinkManagerInterfaceForPlatformAdapter {

	private final LinkManager linkManager;
	private final ILockManager lockManager;
	  
	public AdapterForFrameLinkManager(LinkManager linkManager, ILockManager lockManager) {
		super();
		this.linkManager = linkManager;
		this.lockManager = lockManager;
	}

	@Override
	public LockAccess acquireLocksForLinkData(
			String linkableObjectUID, String moduleDataUID, String cockpitLinkTypeID) {

		ILinkType linkType = this.linkManager.getLinkType(cockpitLinkTypeID);
		
		return new LockAccess(
				this.lockManager, 
				this.linkManager.acquireLocksForLinkData(
						linkableObjectUID, 
						moduleDataUID, 
						linkType));
	}

	@Override
	public IStatus createLink(String linkableObjectUID,	String moduleDataUID, String cockpitLinkTypeID) {

		ILinkType linkType = this.linkManager.getLinkType(cockpitLinkTypeID);
		
		Collection<EOLink> createdLinks = this.linkManager.createLinks(
					linkType, moduleDataUID, Collections.singletonList(linkableObjectUID));
		
		// Success means exactly one link came back for the one-element list; zero links, or any
		// other count, gives an ERROR status, and neither status carries a message.
		if (createdLinks.size() == 1) {
			return new Status(IStatus.OK, ModuleLib2Plugin.getDefault().getPluginID(), null);		
		} else {
			return new Status(IStatus.ERROR, ModuleLib2Plugin.getDefault().getPluginID(), null);
		}
	}

	@Override
	public IStatus deleteLink(String linkableObjectUID, String moduleDataUID, String cockpitLinkTypeID) {

		ILinkType linkType = this.linkManager.getLinkType(cockpitLinkTypeID);
		
		Collection<EOLink> deletedLinks = this.linkManager.deleteLinks(
				Collections.singletonList(linkableObjectUID), moduleDataUID, linkType);
		
		// Same rule as createLink: OK only when exactly one link is reported as deleted.
		if (deletedLinks.size() == 1) {
			return new Status(IStatus.OK, ModuleLib2Plugin.getDefault().getPluginID(), null);
		} else {
			return new Status(IStatus.ERROR, ModuleLib2Plugin.getDefault().getPluginID(), null);
		}
	}

	@Override
	public Collection<? extends ICockpitProjectData> getLinkableObjects(String cockpitDataUID, String cockpitLinkTypeID) {
		
		ILinkType linkType = this.linkManager.getLinkType(cockpitLinkTypeID);

		
		// Links are looked up from the module data item's side, and each link is then resolved to
		// its linkable object. The result has one entry per link, in the order the links are
		// iterated.
		Collection<EOLink> links = this.linkManager.getLinksOfLinkTypeForModuleDataItem(linkType, cockpitDataUID);
		
		Collection<ICockpitProjectData> linkableObjects = new ArrayList<ICockpitProjectData>(links.size());
		for (EOLink link : links) {
			linkableObjects.add(this.linkManager.getLinkableObject(link));
		}
		
		return linkableObjects;
	}

	@Override
	public Collection<? extends ICockpitProjectData> getModuleData(String cockpitDataUID, String cockpitLinkTypeID) {
		
		ILinkType linkType = this.linkManager.getLinkType(cockpitLinkTypeID);

		// This is the reverse direction of getLinkableObjects: cockpitDataUID names the linkable
		// object here, and each of its links of this type is resolved to its module data item.
		Collection<EOLink> links = this.linkManager.getLinksOfLinkTypeForLinkableObject(linkType, cockpitDataUID);

		Collection<ICockpitProjectData> moduleDataItems = new ArrayList<ICockpitProjectData>(links.size());
		for (EOLink link : links) {
			moduleDataItems.add(this.linkManager.getModuleDataItem(link));
		}
		
		return moduleDataItems;
	}

	@Override
	public Set<EOLink> getLinksForLinkableObject(String cockpitDataUID, String cockpitLinkTypeID) {
		
		ILinkType linkType = this.linkManager.getLinkType(cockpitLinkTypeID);

		return this.linkManager.getLinksOfLinkTypeForLinkableObject(linkType, cockpitDataUID);
	}
	@Override
	public ISetMapWithFixReturnSetsRO<String, EOLink> getLinksForLinkType(String cockpitLinkTypeID) {
		// Unlike the other methods, this passes the string ID straight to the link manager without
		// resolving an ILinkType, and returns the link manager's map from string keys to links.
		return this.linkManager.getLinksMappedByLinkableObjectUID(cockpitLinkTypeID);
	}

}
