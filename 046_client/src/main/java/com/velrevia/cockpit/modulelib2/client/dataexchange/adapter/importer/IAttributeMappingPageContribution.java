/*
 * Describes what one attribute mapping page needs from an import adapter; the manager collects
 * these as contributions before an import runs.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.IListManagementDialogueCreator;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.IMap_;

import java.util.List;

/**
 * Its one shown implementation holds fixed values; the String and Integer key types match the
 * stored mapping and warning maps.
 */
public interface IAttributeMappingPageContribution {
			IModuleDataTypeDescription getDataTypeForAttributeMapping();
			List<MappableDataPotDescription> getDataPots();
			IMap_<String,ISet_<Integer>> getAllowedAttributeMappings();
			IMap_<String,IMap_<Integer,String>> getWarningsForMappings();
			boolean isMappingOfAllDataPotsRequired();
			IListManagementDialogueCreator getListManagementDialogueCreatorForAttributeMapping();
}
