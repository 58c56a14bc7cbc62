package com.velrevia.cockpit.frame.client.project.core.history;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.FrameHistoryDataCache;
import com.velrevia.cockpit.frame.client.project.core.links.IFrameLinkManager;
import com.velrevia.cockpit.frame.shared.IFrameLinkTypeHelper;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;
import com.velrevia.cockpit.interFace.IVersionedCockpitProjectData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Serves historic versions of items for a fixed set of type IDs. Every version it converts is
 * cached, and the versions its links reference are pulled in as well.
 */
public class HistoryDataManager<T extends IVersionedCockpitProjectData> {
	private final static ILogger LOGGER= Logger.getLogger(HistoryDataManager.class);

	private final IFrameProjectAgent projectAgent;
	private final IFrameLinkManager linkManager;
	private final IHistoricDataItemConverter<T> dataConverter;
	private final IFrameLinkTypeHelper linkTypeHelper;
	private final String requestGroupID;
	private final Collection<String> typeIDs;
	private final Map<String, FrameHistoryDataCache<T>> historyDataCaches;



	public HistoryDataManager(final IFrameProjectAgent projectAgent, final IHistoricDataItemConverter<T> dataConverter, final IFrameLinkTypeHelper linkTypeHelper, final String requestGroupID, final Collection<String> typeIDs) {
		this.projectAgent=projectAgent;
		this.linkManager = projectAgent.getLinkManager();
		this.dataConverter = dataConverter;
		this.linkTypeHelper = linkTypeHelper;
		this.requestGroupID=requestGroupID;
		// The copy fixes the set of types at construction; each of them gets its own cache below.
		this.typeIDs= new HashSet<String>(typeIDs); 
		this.historyDataCaches=new HashMap< String,  FrameHistoryDataCache<T>>();
		for (final String typeID : typeIDs) {
			historyDataCaches.put(typeID, new FrameHistoryDataCache<T>());
		}
	}

	/**
	 * If the cache already contains the wanted version just take that.
	 * If not get the wanted version and store it in the cache together
	 * with the 'linked' items.
	 */
	public T getHistoricItem(final String UID, final String typeID, final int modCount) {
		// Only type IDs passed to the constructor have a cache. For any other type ID, the lookup
		// below returns null.
		assert (typeIDs.contains(typeID));

		T versionedItem= historyDataCaches.get(typeID).getData(UID, modCount);

		if (versionedItem == null) {
			// This is null when the server has no such version.
			versionedItem= retrieveVersionAndLinkedItemsRecursively(UID, typeID, modCount);
		}

		return versionedItem;

	}

	/**
	 * Get all the historic versions of the item, from the cache if it contains all of them,
	 * otherwise from the server.
	 * @param currentItem the current version of the items whose historic versions shall be retrieved
	 * @return all versions up to {@link IVersionedCockpitProjectData#getModificationCount()}.
	 */
	public List<? extends T> getHistoricVersionsOfItem(final T currentItem) {
		assert (currentItem != null);
		assert (typeIDs.contains(currentItem.getTypeID()));


		final List<T> versions = new ArrayList<T>();

		final FrameHistoryDataCache<T> historyDataCache = historyDataCaches.get(currentItem.getTypeID());
		final int modCountUpToWhichAllVersionsAreCached = historyDataCache.getModCountUpToWhichAllVersionsAreCached(currentItem.getUID());

		// use the cache if it contains all the versions
		if (modCountUpToWhichAllVersionsAreCached != 0 && modCountUpToWhichAllVersionsAreCached >= currentItem.getModificationCount()) {
			// Versions are numbered from 1 up to the current modification count.
			for (int version = 1; version <= currentItem.getModificationCount(); version++) {
				versions.add(historyDataCache.getData(currentItem.getUID(), version));
			} 
			return versions;
		}

		// get all the versions
		final List<EOCockpitProjectData> historicItemEOList = projectAgent.getFrameServerProxy().getAllVersions(currentItem.getUID(), currentItem.getTypeID(), requestGroupID);
		if (historicItemEOList == null) {
			// A null answer from the server yields an empty, unmodifiable list.
			return Collections.emptyList();
		}

		for (EOCockpitProjectData historicItemEO : historicItemEOList) {
			T version = convertVersionAndRetrieveLinkedItemsRecursively(historicItemEO); 
			// Versions that cannot be converted are logged and left out, so the list can hold
			// fewer entries than the modification count.
			if (version != null) {
				versions.add(version);
			} else {
				LOGGER.warn("Could not convert or retrieve linked items of version " + historicItemEO.getModCount() + " of " + currentItem.getTypeID() + " with uid " + currentItem.getUID()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}

		return versions;
	}


	/**
	 * Returns the cached version if present. Otherwise it fetches and converts the version, which
	 * also caches it and follows its links. Returns null if the server has no such version.
	 */
	private T retrieveVersionAndLinkedItemsRecursively(final String UID, final String typeID, final int modCount) {
		T historicItem= historyDataCaches.get(typeID).getData(UID, modCount);
		if (historicItem != null) {
			return historicItem;
		}

		//Ask server
		final EOCockpitProjectData historicItemEO= projectAgent.getFrameServerProxy().getVersion(UID, typeID, modCount, requestGroupID);
		if(historicItemEO == null) {
			return null;
		}



		historicItem = convertVersionAndRetrieveLinkedItemsRecursively(historicItemEO);
		if (historicItem == null) {
			LOGGER.warn("Could not retrieve item version: " + typeID + " / " + UID + " / " + modCount); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

		return historicItem;

	}

	private T convertVersionAndRetrieveLinkedItemsRecursively(EOCockpitProjectData historicItemEO) {
		// The converted item's type ID must be one given to the constructor; otherwise the cache
		// lookup below returns null.
		T historicItem = dataConverter.convertFromEO(historicItemEO);
		if (historicItem == null) {
			return null;
		}

		// Put the obtained item in the local data cache
		// from now on you have access to it and do not have to fetch it again from the frame server
		if (historyDataCaches.get(historicItem.getTypeID()).getData(historicItem.getUID(), historicItem.getModificationCount()) == null) {
			historyDataCaches.get(historicItem.getTypeID()).putDataItem(historicItem);

			// Retrieve the linked item versions and hand the links over to the model
			for (EOLinkLog link : historicItemEO.getInLinkLogs()) {
				final int moduleDataVersion = link.getModuleDataVersion();
				// A version of -1, or a missing link type helper, skips fetching the linked
				// version. The link itself is still handed over below.
				if (moduleDataVersion != -1 && linkTypeHelper != null) {
					// retrieve the referenced version of the link source
					final String moduleDataTypeID = linkTypeHelper.getLinkSourceDataTypeIDForLinkType(link.getLinkTypeID());
					// Linked items of a type this manager has no cache for are not fetched.
					if (typeIDs.contains(moduleDataTypeID)) {
						final String moduleDataUID = link.getModuleDataUID();
						retrieveVersionAndLinkedItemsRecursively(moduleDataUID, moduleDataTypeID, moduleDataVersion);
					}
				}

				handOverLinkToLinkManager(link);
			}

			for (EOLinkLog link : historicItemEO.getOutLinkLogs()) {
				final int linkableObjectVersion = link.getLinkableObjectVersion();
				if (linkableObjectVersion != -1 && linkTypeHelper != null) {
					// retrieve the referenced version of the link target
					final String linkableObjectTypeID = linkTypeHelper.getLinkTargetDataTypeIDForLinkType(link.getLinkTypeID());
					if (typeIDs.contains(linkableObjectTypeID)) {
						final String linkableObjectUID = link.getLinkableObjectUID();
						retrieveVersionAndLinkedItemsRecursively(linkableObjectUID, linkableObjectTypeID, linkableObjectVersion);
					}
				}
				handOverLinkToLinkManager(link);
			}
		}
		return historicItem;
	}

    /**
     * A failed hand-over is only logged, and the remaining links are still processed.
     */
    private void handOverLinkToLinkManager(EOLinkLog link) {
		if (!linkManager.addLinkVersion(link).isOK()) {
			LOGGER.warn("Could not add versioned link to the model. Link: " + link.toString()); //$NON-NLS-1$
		}
	}


}
