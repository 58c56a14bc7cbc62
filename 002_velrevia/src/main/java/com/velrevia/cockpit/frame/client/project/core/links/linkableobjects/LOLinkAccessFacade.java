/*
 * Answers link questions for the linkable objects of one data type by asking the link manager for
 * the links that end at an object and then filtering them. Cross links leave out links of unknown
 * type, the link types the frame registers for itself and the types the filter excludes.
 * Parent-child links are picked by the prefix of their link type ID. Deletions are passed to the
 * link manager together with this facade's data type.
 */
package com.velrevia.cockpit.frame.client.project.core.links.linkableobjects;

import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.DataManager;
import com.velrevia.cockpit.frame.client.project.core.links.LinkManager;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The link manager's access to the links that end at the linkable objects of one data type.
 */
public class LOLinkAccessFacade implements ILOLinkAccessFacade {

	/**
	 * The module ID under which the frame registers its own link types.
	 */
	private static final String FRAME_MODULE_ID = "frame"; //$NON-NLS-1$

	/**
	 * Data type of the linkable objects, passed to every link manager call.
	 */
	private final String dataTypeID;
	private final LinkManager linkManager;

	public LOLinkAccessFacade(final String dataTypeID, final LinkManager linkManager) {
		this.dataTypeID = dataTypeID;
		this.linkManager = linkManager;
	}

	@Override
	public Collection<EOLink> getCrossLinks(final String linkableObjectUID, final ILinkTypeFilter linkTypeFilter) {
		final Collection<EOLink> crossLinks = new ArrayList<EOLink>();
		for (final EOLink link : this.linkManager.getLinksForLinkableObject(this.dataTypeID, linkableObjectUID)) {
			final ILinkType linkType = this.linkManager.getLinkType(link);
			// A link whose type the manager does not know is skipped, and the filter is asked only
			// about module link types, so the filter must not be null.
			if (linkType != null && !FRAME_MODULE_ID.equals(linkType.getModuleID()) && !linkTypeFilter.isLinkTypeToExclude(linkType.getUID())) {
				crossLinks.add(link);
			}
		}
		return crossLinks;
	}

	@Override
	public List<ICockpitProjectData> getCrossLinkedModuleData(final String linkableObjectUID, final ILinkTypeFilter linkTypeFilter) {
		final List<ICockpitProjectData> moduleData = new ArrayList<ICockpitProjectData>();
		for (final EOLink link : getCrossLinks(linkableObjectUID, linkTypeFilter)) {
			final ICockpitProjectData moduleDataItem = this.linkManager.getModuleDataItem(link);
			// Links whose module data item cannot be found are left out, so the list may be
			// shorter than the cross links and follows their order.
			if (moduleDataItem != null) {
				moduleData.add(moduleDataItem);
			}
		}
		return moduleData;
	}

	@Override
	public Collection<EOLink> getParentChildLinks(final String linkableObjectUID) {
		final Collection<EOLink> parentChildLinks = new ArrayList<EOLink>();
		for (final EOLink link : this.linkManager.getLinksForLinkableObject(this.dataTypeID, linkableObjectUID)) {
			// Chosen by link type ID alone, so links of an unknown type are still included here,
			// unlike in getCrossLinks.
			if (link.getLinkTypeID().startsWith(DataManager.PARENT_CHILD_LINK_PREFIX)) {
				parentChildLinks.add(link);
			}
		}
		return parentChildLinks;
	}

	@Override
	public void linkableObjectDeleted(final ICockpitProjectData linkableObject) {
		this.linkManager.linkedItemDeleted(this.dataTypeID, linkableObject);
	}
}
