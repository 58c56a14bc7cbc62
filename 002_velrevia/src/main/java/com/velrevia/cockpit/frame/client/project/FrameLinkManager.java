/*
 * Gives the frame access to a LinkManager. Most methods pass straight through to it, while
 * construct registers facades through which the link manager can find frame items. The facades
 * hold no data: on each call they ask the project agent for the data manager of their type ID.
 * Calls go constructor, construct, use, then destruct. After destruct both fields are null, so no
 * further calls are expected, not even through facades that are already registered. The two
 * link-type lookups turn an unknown type ID into an empty set instead of passing a null type on.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.frame.client.project.core.links.IFrameLinkManager;
import com.velrevia.cockpit.frame.client.project.core.links.ILinkedItemDeletionListener;
import com.velrevia.cockpit.frame.client.project.core.links.LinkManager;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.AbstractLinkedDataAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkTypeLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderLinkableObjectProvider;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

/**
 * The frame's view of a project's link manager. When constructed, it makes the frame's own data
 * (the project, sections, plans, stakeholders, roles and report templates) known to the link
 * manager as items that links may start or end at.
 */
public class FrameLinkManager implements IFrameLinkManager {

	/**
	 * Shared with every inner facade; set to null by destruct.
	 */
	private LinkManager linkManager;
	private IFrameProjectAgent projectAgent;

	public FrameLinkManager(final LinkManager linkManager, final IFrameProjectAgent projectAgent) {
		this.linkManager = linkManager;
		this.projectAgent = projectAgent;
	}

	/**
	 * Must run while the link manager still takes registrations, before the project's data is loaded.
	 */
	public void construct() {
		// Stakeholders have their own provider built on the project agent. The seven type IDs
		// below share the generic facade.
		this.linkManager.registerLinkedDataAccessFacade(new StakeholderLinkableObjectProvider(this.projectAgent));
		final String[] frameDataTypeIDs = { FrameDataTypeIDs.DATA_TYPE_PROJECT, FrameDataTypeIDs.DATA_TYPE_SECTION, FrameDataTypeIDs.DATA_TYPE_PLAN,
				FrameDataTypeIDs.DATA_TYPE_STAKEHOLDER_ROLE, FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE,
				FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE };
		// Registers one facade per type ID, each bound to its ID through the superclass
		// constructor.
		for (final String dataTypeID : frameDataTypeIDs) {
			this.linkManager.registerLinkedDataAccessFacade(new FrameDataLinkedDataAccessFacade(dataTypeID));
		}
	}

	public void destruct() {
		this.linkManager = null;
		this.projectAgent = null;
	}

	@Override
	public ILinkTypeLinkAccessFacade registerLinkType(final ILinkType linkType) {
		return this.linkManager.registerLinkType(linkType);
	}

	@Override
	public ILOLinkAccessFacade getLOLinkAccessFacade(final String linkableObjectTypeID) {
		return this.linkManager.getLinkableObjectLinkAccessFacade(linkableObjectTypeID);
	}

	@Override
	public ILinkType getLinkType(final EOLink link) {
		return this.linkManager.getLinkType(link);
	}

	@Override
	public Collection<EOLink> getAllLinks() {
		return this.linkManager.getAllLinks();
	}

	@Override
	public Collection<EOLink> addLinks(final Collection<EOLink> links) {
		return this.linkManager.addLinks(links);
	}

	@Override
	public IStatus addLinkVersion(final EOLinkLog link) {
		return this.linkManager.addLinkVersion(link);
	}

	@Override
	public Set<EOLink> getLinksOfLinkTypeForModuleDataItem(final String linkTypeID, final String moduleDataUID) {
		// The type is found by ID first. An unknown ID returns Collections.emptySet, which is
		// immutable, so callers must not add to the result.
		final ILinkType linkType = this.linkManager.getLinkType(linkTypeID);
		if (linkType == null) {
			return Collections.emptySet();
		}
		return this.linkManager.getLinksOfLinkTypeForModuleDataItem(linkType, moduleDataUID);
	}

	@Override
	public Set<EOLink> getLinksOfLinkTypeForLinkableObject(final String linkTypeID, final String linkableObjectUID) {
		final ILinkType linkType = this.linkManager.getLinkType(linkTypeID);
		if (linkType == null) {
			return Collections.emptySet();
		}
		return this.linkManager.getLinksOfLinkTypeForLinkableObject(linkType, linkableObjectUID);
	}

	@Override
	public ICockpitProjectData getLinkableObject(final EOLink link) {
		return this.linkManager.getLinkableObject(link);
	}

	@Override
	public ICockpitProjectData getModuleDataItem(final EOLink link) {
		return this.linkManager.getModuleDataItem(link);
	}

	@Override
	public Collection<EOLink> getUniqueElementLinks(final ICockpitProjectData data) {
		// Narrows the data item's links to those of the unique element data type.
		return this.linkManager.getLinks(data, FrameDataTypeIDs.DATA_TYPE_UNIQUE_ELEMENT);
	}

	@Override
	public boolean hasModifiedLinks(final String linkTypeID) {
		return this.linkManager.hasModifiedLinks(linkTypeID);
	}

	@Override
	public void objectDeleted(final ICockpitProjectData deletedData) {
		// The deleted item supplies its own type ID, so the link manager can tell which kind of
		// item went away.
		this.linkManager.linkedItemDeleted(deletedData.getTypeID(), deletedData);
	}

	@Override
	public void addDeletionListener(final ILinkedItemDeletionListener listener) {
		this.linkManager.addLinkedItemDeletionListener(listener);
	}

	/**
	 * Finds the items of a frame data type through the project's data manager of that type.
	 */
	private class FrameDataLinkedDataAccessFacade extends AbstractLinkedDataAccessFacade {

		/**
		 * A non-static inner class, so every facade reaches the current projectAgent of the outer
		 * manager.
		 */
		FrameDataLinkedDataAccessFacade(final String dataTypeID) {
			super(dataTypeID);
		}

		/**
		 * Looked up afresh on every call rather than stored, so a facade follows whatever manager
		 * the agent returns. A null result is handled by the callers below.
		 */
		private IFrameDataManager getDataManager() {
			return FrameLinkManager.this.projectAgent.getDataManager(getDataTypeID());
		}

		@Override
		public boolean isLinkedItemExistent(final String UID, final boolean checkOnServerState) {
			final IFrameDataManager dataManager = getDataManager();
			if (dataManager == null) {
				return false;
			}
			if (checkOnServerState) {
				return dataManager.itemExistsOnServer(UID);
			}
			return dataManager.getCockpitProjectData(UID) != null;
		}

		@Override
		public ICockpitProjectData getLinkedItem(final String UID) {
			final IFrameDataManager dataManager = getDataManager();
			// Null either when no manager handles the type or when the manager does not know the
			// UID.
			return dataManager != null ? dataManager.getCockpitProjectData(UID) : null;
		}
	}
}
