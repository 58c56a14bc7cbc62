/*
 * Turns the cross-module links of one exportable item into exportable items for the other end of
 * each link, in either direction. Each call looks up the link manager for the item's project and
 * reads the linked module data for one link type. It drops entries the filters reject and converts
 * the rest through the data facade registered for each entry's type ID, using the project locale
 * and the same filters.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks.CrossModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

public class CrossModuleLinksDataFacade {
	
	/**
	 * Shared by every call: decides which linked items are kept and is also passed on to each
	 * facade's conversion.
	 */
	private final Collection<AbstractFilter> filters;
	
	private final IProjectLocaleProvider projectLocaleProvider;

	/**
	 * Only linked items visible through <code>filters</code> are exported.
	 */
	public CrossModuleLinksDataFacade(IProjectLocaleProvider projectLocaleProvider, Collection<AbstractFilter> filters) {
		this.projectLocaleProvider = projectLocaleProvider;
		this.filters = filters;
	}

	public Collection<AbstractImExModuleData> getModuleDataItems(
			AbstractImExModuleData linkableObject,
			String crossModuleLinkTypeID) {
		
		IModuleData linkableObject_asMD = linkableObject.getModuleData();

		// The manager instance is chosen by the project UID of the given item.
		CrossModuleLinkManager crossModuleLinkManager = CrossModuleLinkManager
		.getInstance(linkableObject_asMD.getProjectUID());

		Collection<IModuleData> moduleDataItems = crossModuleLinkManager.getModuleDataItems(linkableObject_asMD, crossModuleLinkTypeID);
		
		Collection<AbstractImExModuleData> exportableModuleDataItems = new ArrayList<AbstractImExModuleData>(moduleDataItems.size());
		// Read once per call, so every item converted in this call uses the same locale.
		Locale projectLocale = projectLocaleProvider.getProjectLocale();
		 for (IModuleData moduleDataItem : moduleDataItems) {
			AbstractDataFacade responsibleDataFacade = crossModuleLinkManager.getResponsibleDataFacade(moduleDataItem.getTypeID());
			// An item is kept when filtering a one-element set holding it leaves a non-empty
			// result; otherwise it is skipped, so the returned list can be shorter than the linked
			// list, or empty.
			if (!AbstractDataFacade.filter(Collections.singleton(moduleDataItem), filters).isEmpty()) {
				exportableModuleDataItems.add(responsibleDataFacade.getExportableItem(moduleDataItem, projectLocale, filters));
			}				
		}

		return exportableModuleDataItems;
	}

	public Collection<AbstractImExModuleData> getLinkableObjects(
			AbstractImExModuleData moduleDataItem,
			String crossModuleLinkTypeID) {

		IModuleData moduleDataItem_asMD = moduleDataItem.getModuleData();

		CrossModuleLinkManager crossModuleLinkManager = CrossModuleLinkManager
		.getInstance(moduleDataItem_asMD.getProjectUID());

		// Same steps as getModuleDataItems, but following the link from the module data item back
		// to its linkable objects.
		Collection<IModuleData> linkableObjects = crossModuleLinkManager
		.getLinkableObjects(moduleDataItem_asMD, crossModuleLinkTypeID);

		Collection<AbstractImExModuleData> exportableLinkableObjects = new ArrayList<AbstractImExModuleData>(linkableObjects.size());
		Locale projectLocale = projectLocaleProvider.getProjectLocale();
		 for (IModuleData linkableObject : linkableObjects) {
			AbstractDataFacade responsibleDataFacade = crossModuleLinkManager.getResponsibleDataFacade(linkableObject.getTypeID());
			if (!AbstractDataFacade.filter(Collections.singleton(linkableObject), filters).isEmpty()) {
				exportableLinkableObjects.add(responsibleDataFacade.getExportableItem(linkableObject, projectLocale, filters));
			}				
		}

		return exportableLinkableObjects;
	}

	public String getCockpitTypeID(AbstractImExModuleData exportableItem) {
		return exportableItem.getModuleData().getTypeID();
	}
}
