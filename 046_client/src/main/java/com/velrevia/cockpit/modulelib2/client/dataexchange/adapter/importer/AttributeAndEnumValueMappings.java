/*
 * Binds the library's generic attribute and enum value mapping type to the key and reference types
 * that importers use, for one list element of an import.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.EnumValueReference;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.ExistingAttributeReference;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;
import com.velrevia.lib.java.maps.IMap_;

/**
 * Fixing the type arguments here lets the adapter interfaces use a plain name instead of the full
 * generic signature.
 */
public class AttributeAndEnumValueMappings
			extends com.velrevia.lib.eclipse.gui.widgets.attributemapping.AttributeAndEnumValueMappings<Object, String, ExistingAttributeReference, Integer, EnumValueReference> {
	
	/**
	 * Both maps are passed to the superclass unchanged.
	 */
	public AttributeAndEnumValueMappings(IMap_<Object, ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference>> existingAttributeDescriptionMap, IMap_<Object, EnumValueMapping<String, EnumValueReference>> enumValueMappingMap) {
		super(existingAttributeDescriptionMap, enumValueMappingMap);
	}

}
