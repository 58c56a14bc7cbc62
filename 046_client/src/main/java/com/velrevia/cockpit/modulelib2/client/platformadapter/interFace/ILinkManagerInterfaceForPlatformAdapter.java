/*
 * Defines the link operations the platform adapter needs. It covers taking locks for a link's
 * data, creating and deleting one link, and reading links and linked objects per link type or per
 * data UID. AdapterForModuleLinkManager implements it by delegating each call to LinkMgr.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.lib.java.collectionmaps.ISetMapWithFixReturnSetsRO;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

public interface ILinkManagerInterfaceForPlatformAdapter {

	/**
	 * The lock, create and delete calls all address a link by the same three IDs: linkable-object
	 * UID, module-data UID and link-type ID.
	 */
	LockAccess acquireLocksForLinkData(String linkableObjectUID,
			final String moduleDataUID, final String cockpitLinkTypeID);

	IStatus createLink(String linkableObjectUID,
			final String moduleDataUID, String cockpitLinkTypeID);

	IStatus deleteLink(String linkableObjectUID,
			final String moduleDataUID, String cockpitLinkTypeID);

	public ISetMapWithFixReturnSetsRO<String, EOLink> getLinksForLinkType(String cockpitLinkTypeID);

	public Collection<? extends ICockpitProjectData> getLinkableObjects(String cockpitDataUID, String cockpitLinkTypeID);

	public Collection<? extends ICockpitProjectData> getModuleData(String cockpitDataUID, String cockpitLinkTypeID);

	public Set<EOLink> getLinksForLinkableObject(String cockpitDataUID, String cockpitLinkTypeID);
}
