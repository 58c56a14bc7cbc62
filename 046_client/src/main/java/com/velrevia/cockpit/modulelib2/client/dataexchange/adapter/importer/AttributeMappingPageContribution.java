/*
 * Holds the settings that one import adapter supplies for an attribute mapping page: the data
 * type, the mappable data pots, the allowed mappings with their warnings, whether every pot must
 * be mapped, and a dialogue creator for list management. Every value is fixed at construction and
 * returned by a getter.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.IListManagementDialogueCreator;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.IMap_;

import java.util.List;

public class AttributeMappingPageContribution implements IAttributeMappingPageContribution {

	/**
	 * Keyed by String, with a set of allowed Integer values for each key.
	 */
	private final IMap_<String, ISet_<Integer>> allowedAttributeMappings;
	/**
	 * Holds a String message for each pair of a String key and an Integer value.
	 */
	private final IMap_<String, IMap_<Integer, String>> warningsForMappings;
	private final IModuleDataTypeDescription dataTypeForAttributeMapping;
	private final IListManagementDialogueCreator listManagementDialogueCreatorForAttributeMapping;
	private final List<MappableDataPotDescription> dataPots;
	/**
	 * Passed through to whatever builds the mapping page, which reads it through the interface.
	 */
	private final boolean isMappingOfAllDataPotsRequired;


	/**
	 * Every argument is stored as the reference passed in, with no null check and no copy, so
	 * later changes the caller makes to a map or list are visible through the getters.
	 */
	public AttributeMappingPageContribution(final IModuleDataTypeDescription dataTypeForAttributeMapping, final List<MappableDataPotDescription> dataPots, final IMap_<String, ISet_<Integer>> allowedAttributeMappings, final IMap_<String, IMap_<Integer, String>> warningsForMappings, final boolean isMappingOfAllDataPotsRequired, final IListManagementDialogueCreator listManagementDialogueCreatorForAttributeMapping) {
		this.allowedAttributeMappings = allowedAttributeMappings;
		this.warningsForMappings = warningsForMappings;
		this.dataTypeForAttributeMapping = dataTypeForAttributeMapping;
		this.listManagementDialogueCreatorForAttributeMapping = listManagementDialogueCreatorForAttributeMapping;
		this.dataPots = dataPots;
		this.isMappingOfAllDataPotsRequired = isMappingOfAllDataPotsRequired;
	}


	@Override
	public IMap_<String, ISet_<Integer>> getAllowedAttributeMappings() {
		return allowedAttributeMappings;
	}


	@Override
	public IMap_<String, IMap_<Integer, String>> getWarningsForMappings() {
		return warningsForMappings;
	}


	@Override
	public IModuleDataTypeDescription getDataTypeForAttributeMapping() {
		return dataTypeForAttributeMapping;
	}


	@Override
	public IListManagementDialogueCreator getListManagementDialogueCreatorForAttributeMapping() {
		return listManagementDialogueCreatorForAttributeMapping;
	}


	@Override
	public List<MappableDataPotDescription> getDataPots() {
		return dataPots;
	}


	@Override
	public boolean isMappingOfAllDataPotsRequired() {
		return isMappingOfAllDataPotsRequired;
	}
}
