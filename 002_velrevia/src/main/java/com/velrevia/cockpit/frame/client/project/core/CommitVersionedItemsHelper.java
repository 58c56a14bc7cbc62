package com.velrevia.cockpit.frame.client.project.core;

import com.velrevia.cockpit.frame.client.project.core.links.IFrameLinkManager;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.interFace.IVersionedCockpitProjectData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Prepares versioned items for a commit: each item gets the logs of its current links, so the
 * server can keep, with the item's new version, which items in which versions it was linked to.
 */
public final class CommitVersionedItemsHelper {

	private CommitVersionedItemsHelper() {
	}

	/**
	 * Sets the incoming and outgoing link logs of the items. The version of a linked item is the
	 * one it gets in the same commit when it is among the items, else its current version; -1
	 * when it has no versions.
	 *
	 * @param inLinkTypeIDs the types of the links ending at the items that are logged
	 * @param outLinkTypeIDs the types of the links starting at the items that are logged
	 */
	public static void addLinkLogsToCommittableItems(final List<? extends EOGenericCockpitDatabaseData> items, final Collection<String> inLinkTypeIDs,
			final Collection<String> outLinkTypeIDs, final IFrameLinkManager frameLinkManager) {
		final Map<String, Integer> map_uid_committedVersion = new HashMap<String, Integer>();
		for (final EOGenericCockpitDatabaseData item : items) {
			map_uid_committedVersion.put(item.getUID(), Integer.valueOf(item.getModCount()));
		}

		for (final EOGenericCockpitDatabaseData item : items) {
			final Collection<EOLinkLog> inLinkLogs = new ArrayList<EOLinkLog>();
			for (final String linkTypeID : inLinkTypeIDs) {
				for (final EOLink link : frameLinkManager.getLinksOfLinkTypeForLinkableObject(linkTypeID, item.getUID())) {
					final int moduleDataVersion = getVersion(link.getModuleDataUID(), frameLinkManager.getModuleDataItem(link), map_uid_committedVersion);
					inLinkLogs.add(createLinkLog(link, item.getModCount(), moduleDataVersion));
				}
			}
			item.setInLinkLogs(inLinkLogs);

			final Collection<EOLinkLog> outLinkLogs = new ArrayList<EOLinkLog>();
			for (final String linkTypeID : outLinkTypeIDs) {
				for (final EOLink link : frameLinkManager.getLinksOfLinkTypeForModuleDataItem(linkTypeID, item.getUID())) {
					final int linkableObjectVersion = getVersion(link.getLinkableObjectUID(), frameLinkManager.getLinkableObject(link), map_uid_committedVersion);
					outLinkLogs.add(createLinkLog(link, linkableObjectVersion, item.getModCount()));
				}
			}
			item.setOutLinkLogs(outLinkLogs);
		}
	}

	private static int getVersion(final String uid, final ICockpitProjectData linkedItem, final Map<String, Integer> map_uid_committedVersion) {
		final Integer committedVersion = map_uid_committedVersion.get(uid);
		if (committedVersion != null) {
			return committedVersion.intValue();
		}
		if (linkedItem instanceof IVersionedCockpitProjectData) {
			return ((IVersionedCockpitProjectData) linkedItem).getModificationCount();
		}
		return -1;
	}

	private static EOLinkLog createLinkLog(final EOLink link, final int linkableObjectVersion, final int moduleDataVersion) {
		final EOLinkLog linkLog = new EOLinkLog();
		linkLog.setUID(link.getUID());
		linkLog.setProjectUID(link.getProjectUID());
		linkLog.setModuleID(link.getModuleID());
		linkLog.setLinkTypeID(link.getLinkTypeID());
		linkLog.setLinkableObjectUID(link.getLinkableObjectUID());
		linkLog.setModuleDataUID(link.getModuleDataUID());
		linkLog.setLinkableObjectVersion(linkableObjectVersion);
		linkLog.setModuleDataVersion(moduleDataVersion);
		return linkLog;
	}
}
