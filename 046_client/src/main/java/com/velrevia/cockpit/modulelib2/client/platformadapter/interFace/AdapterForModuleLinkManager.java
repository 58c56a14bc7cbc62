/*
 * Exposes a LinkMgr through ILinkManagerInterfaceForPlatformAdapter by forwarding every method
 * unchanged, with the same arguments, to the wrapped instance. Platform-adapter code can therefore
 * depend on the interface rather than on LinkMgr itself. The adapter keeps no state beyond the
 * single reference set in the constructor, so locking, link creation and deletion, and all lookups
 * behave exactly as LinkMgr does.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.LinkMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.lib.java.collectionmaps.ISetMapWithFixReturnSetsRO;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

public class AdapterForModuleLinkManager implements ILinkManagerInterfaceForPlatformAdapter {

	/**
	 * Set once in the constructor and never reassigned. The constructor does not check it, so a
	 * null here only surfaces as a NullPointerException on the first forwarded call.
	 */
	private final LinkMgr linkManager;

	public AdapterForModuleLinkManager(final LinkMgr linkManager) {
		this.linkManager = linkManager;
	}

	/**
	 * Returns LinkMgr's LockAccess as is; this class neither holds nor releases the locks.
	 */
	@Override
	public LockAccess acquireLocksForLinkData(final String linkableObjectUID,
			final String moduleDataUID, final String cockpitLinkTypeID) {
		return this.linkManager.acquireLocksForLinkData(linkableObjectUID,
				moduleDataUID, cockpitLinkTypeID);
	}

	@Override
	public IStatus createLink(final String linkableObjectUID, final String moduleDataUID,
			final String cockpitLinkTypeID) {
		return this.linkManager.createLink(linkableObjectUID, moduleDataUID,
				cockpitLinkTypeID);
	}

	@Override
	public IStatus deleteLink(final String linkableObjectUID, final String moduleDataUID,
			final String cockpitLinkTypeID) {
		return this.linkManager.deleteLink(linkableObjectUID, moduleDataUID,
				cockpitLinkTypeID);
	}

	@Override
	public Collection<? extends ICockpitProjectData> getLinkableObjects(
			final String cockpitDataUID, final String cockpitLinkTypeID) {
		return this.linkManager.getLinkableObjects(cockpitDataUID,
				cockpitLinkTypeID);
	}

	@Override
	public ISetMapWithFixReturnSetsRO<String, EOLink> getLinksForLinkType(
			final String cockpitLinkTypeID) {
		return this.linkManager.getLinksForLinkType(cockpitLinkTypeID);
	}

	@Override
	public Set<EOLink> getLinksForLinkableObject(final String cockpitDataUID, final String cockpitLinkTypeID) {
		return this.linkManager.getLinksForLinkableObject(cockpitDataUID, cockpitLinkTypeID);
	}

	@Override
	public Collection<? extends ICockpitProjectData> getModuleData(final String cockpitDataUID,
			final String cockpitLinkTypeID) {
		return this.linkManager.getModuleData(cockpitDataUID, cockpitLinkTypeID);
	}
}
