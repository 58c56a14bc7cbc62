/*
 * Holds one module's facade-level specification: two data provider keys, two single
 * legacy-interface parts and four lists of child parts. The constructor copies each incoming list
 * into its own ArrayList and into a HashMap keyed by the part's ID. It stamps each part with a
 * 1-based position through setIndex, so a part can be fetched by ID, by zero-based list position
 * or with its whole list. getChildren flattens every held part into one list in a fixed order for
 * code that walks the specification tree, and getTypeID names the node kind.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleSpecificFacade extends AbstractModuleSpecificationPart implements
		DocumentGenerationInterface {
	
	/**
	 * Each list argument must be non-null, since it is walked with a for-each loop; an empty list
	 * just leaves the matching list and map empty. The two single legacy parts and both keys are
	 * stored as given, null included, and no index is set on the single parts.
	 */
	public ModuleSpecificFacade(final String dataProviderKey, final String crossModuleLinksDataProviderKey, 
				List<GraphicalRepresentation> graphicalRepresentationList, 
				List<HelpContribution> helpContributionList, 
				LegacyInterface legacyInterface, 
				List<LegacyInterfaceForObjectType> legacyInterfaceForObjectTypeList, 
				LegacyInterfaceForLinkDataProvider legacyInterfaceForLinkDataProvider, 
				List<LegacyInterfaceRequiredPlugin> legacyInterfaceRequiredPluginList
			)
	{
		this.dataProviderKey = dataProviderKey;
		this.crossModuleLinksDataProviderKey = crossModuleLinksDataProviderKey;

		{
			graphicalRepresentationMap = new HashMap<String, GraphicalRepresentation>();
			this.graphicalRepresentationList = new ArrayList<GraphicalRepresentation>();
			
			// Numbering starts at 1, so parts A, B and C get indexes 1, 2 and 3 while sitting at
			// list positions 0, 1 and 2.
			int graphicalRepresentationListCounter = 1;
			for (final GraphicalRepresentation part : graphicalRepresentationList) {
				part.setIndex(graphicalRepresentationListCounter);
				final String partID = part.getID();
				// If two parts share an ID, the map keeps the later one while the list keeps both,
				// so lookup by ID and lookup by position can then return different parts.
				this.graphicalRepresentationMap.put(partID,part);
				this.graphicalRepresentationList.add(part);
				graphicalRepresentationListCounter++;
			}
		}
		{
			helpContributionMap = new HashMap<String, HelpContribution>();
			this.helpContributionList = new ArrayList<HelpContribution>();
			
			// Each list has its own counter that restarts at 1, so indexes are numbered within one
			// list, not across the whole facade.
			int helpContributionListCounter = 1;
			for (final HelpContribution part : helpContributionList) {
				part.setIndex(helpContributionListCounter);
				final String partID = part.getID();
				this.helpContributionMap.put(partID,part);
				this.helpContributionList.add(part);
				helpContributionListCounter++;
			}
		}
		this.legacyInterface = legacyInterface;
		{
			legacyInterfaceForObjectTypeMap = new HashMap<String, LegacyInterfaceForObjectType>();
			this.legacyInterfaceForObjectTypeList = new ArrayList<LegacyInterfaceForObjectType>();
			
			int legacyInterfaceForObjectTypeListCounter = 1;
			for (final LegacyInterfaceForObjectType part : legacyInterfaceForObjectTypeList) {
				part.setIndex(legacyInterfaceForObjectTypeListCounter);
				final String partID = part.getID();
				this.legacyInterfaceForObjectTypeMap.put(partID,part);
				this.legacyInterfaceForObjectTypeList.add(part);
				legacyInterfaceForObjectTypeListCounter++;
			}
		}
		this.legacyInterfaceForLinkDataProvider = legacyInterfaceForLinkDataProvider;
		{
			legacyInterfaceRequiredPluginMap = new HashMap<String, LegacyInterfaceRequiredPlugin>();
			this.legacyInterfaceRequiredPluginList = new ArrayList<LegacyInterfaceRequiredPlugin>();
			
			int legacyInterfaceRequiredPluginListCounter = 1;
			for (final LegacyInterfaceRequiredPlugin part : legacyInterfaceRequiredPluginList) {
				part.setIndex(legacyInterfaceRequiredPluginListCounter);
				final String partID = part.getID();
				this.legacyInterfaceRequiredPluginMap.put(partID,part);
				this.legacyInterfaceRequiredPluginList.add(part);
				legacyInterfaceRequiredPluginListCounter++;
			}
		}
	}
			
	private final String dataProviderKey;
	private final String crossModuleLinksDataProviderKey;
	private final Map<String, GraphicalRepresentation> graphicalRepresentationMap;
	private final List<GraphicalRepresentation> graphicalRepresentationList;
	private final Map<String, HelpContribution> helpContributionMap;
	private final List<HelpContribution> helpContributionList;
	private final LegacyInterface legacyInterface;
	private final Map<String, LegacyInterfaceForObjectType> legacyInterfaceForObjectTypeMap;
	private final List<LegacyInterfaceForObjectType> legacyInterfaceForObjectTypeList;
	private final LegacyInterfaceForLinkDataProvider legacyInterfaceForLinkDataProvider;
	private final Map<String, LegacyInterfaceRequiredPlugin> legacyInterfaceRequiredPluginMap;
	private final List<LegacyInterfaceRequiredPlugin> legacyInterfaceRequiredPluginList;

			
	public String getDataProviderKey() {
		return dataProviderKey;
	}
			
	public String getCrossModuleLinksDataProviderKey() {
		return crossModuleLinksDataProviderKey;
	}
			
	/**
	 * Returns the stored list itself, not a copy, so a caller that changes it changes what
	 * getChildren and the position getters see, but not the ID map.
	 */
	public List<GraphicalRepresentation> getGraphicalRepresentationList() {
		return graphicalRepresentationList;
	}
			
	/**
	 * Yields null when no part was registered under this ID.
	 */
	public GraphicalRepresentation getGraphicalRepresentation(final String id) {
		return graphicalRepresentationMap.get(id);
	}

	/**
	 * The argument is a zero-based list position, not the 1-based value given to setIndex:
	 * position 0 returns the part stamped with 1, and a position outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public GraphicalRepresentation getGraphicalRepresentation(final int index) {
		return getGraphicalRepresentationList().get(index);
	}

			
	public List<HelpContribution> getHelpContributionList() {
		return helpContributionList;
	}
			
	public HelpContribution getHelpContribution(final String id) {
		return helpContributionMap.get(id);
	}

	public HelpContribution getHelpContribution(final int index) {
		return getHelpContributionList().get(index);
	}

			
	public LegacyInterface getLegacyInterface() {
		return legacyInterface;
	}
			
	public List<LegacyInterfaceForObjectType> getLegacyInterfaceForObjectTypeList() {
		return legacyInterfaceForObjectTypeList;
	}
			
	public LegacyInterfaceForObjectType getLegacyInterfaceForObjectType(final String id) {
		return legacyInterfaceForObjectTypeMap.get(id);
	}

	public LegacyInterfaceForObjectType getLegacyInterfaceForObjectType(final int index) {
		return getLegacyInterfaceForObjectTypeList().get(index);
	}

			
	public LegacyInterfaceForLinkDataProvider getLegacyInterfaceForLinkDataProvider() {
		return legacyInterfaceForLinkDataProvider;
	}
			
	public List<LegacyInterfaceRequiredPlugin> getLegacyInterfaceRequiredPluginList() {
		return legacyInterfaceRequiredPluginList;
	}
			
	public LegacyInterfaceRequiredPlugin getLegacyInterfaceRequiredPlugin(final String id) {
		return legacyInterfaceRequiredPluginMap.get(id);
	}

	public LegacyInterfaceRequiredPlugin getLegacyInterfaceRequiredPlugin(final int index) {
		return getLegacyInterfaceRequiredPluginList().get(index);
	}

			

	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// The order is graphical representations, help contributions, legacy interface,
		// object-type parts, link data provider, then required plugins, and each list keeps its
		// constructor order. With 2, 1, 0 and 3 list entries the result has 2+1+1+0+1+3 = 8
		// elements, and a null single part is added as null.
		final List<IModuleSpecificationPart> children =  new ArrayList<IModuleSpecificationPart>();
		children.addAll(getGraphicalRepresentationList());
		children.addAll(getHelpContributionList());
		children.add(legacyInterface);
		children.addAll(getLegacyInterfaceForObjectTypeList());
		children.add(legacyInterfaceForLinkDataProvider);
		children.addAll(getLegacyInterfaceRequiredPluginList());
		return children;
	}

	@Override
	public String getTypeID() {
		// Fixed kind name, the same for every instance.
		return "ModuleSpecificFacade";
	}
}
