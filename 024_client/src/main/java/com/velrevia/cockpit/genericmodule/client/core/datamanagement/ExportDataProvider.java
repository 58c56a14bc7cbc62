/*
 * Controls which module items are added on import. For items whose type is referenced by a
 * linked-data attribute, an existing isomorphic item is reused instead of a new one being
 * imported. The constructor collects those type IDs from the specification. checkItemBeforeImport
 * records each item's replacement in the caller's map and returns either the item to import, or
 * null when an existing item takes its place. Export passes items through unchanged.
 */
package com.velrevia.cockpit.genericmodule.client.core.datamanagement;

import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExportDataProvider extends com.velrevia.cockpit.modulelib2.client.core.project.ExportDataProvider {
	/**
	 * Cockpit type IDs named by every linked-data attribute across all object types in the
	 * specification.
	 */
	private final Set<String> linkedAttributeObjectTypeIDs = new HashSet<String>();

	public ExportDataProvider(final ModuleSpecification moduleSpecification) {
		for (final ObjectType objectType : moduleSpecification.getModuleDataSpecification().getObjectTypeList()) {
			for (final LinkedModuleDataAttribute attribute : objectType.getAttributeListOfType(LinkedModuleDataAttribute.class)) {
				linkedAttributeObjectTypeIDs.add(ClientDataFactory_TypesHelper.getDataTypeID(moduleSpecification.getModuleID(), attribute.getObjectTypeID()));
			}
		}
	}

	protected Collection<? extends IModuleData> checkItemsBeforeExport(final Collection<? extends IModuleData> items, final String dataTypeUID) {
		return items;
	}

	/**
	 * Every path records item to replacement in replacementMap. When generateNewUIDs is set, the
	 * imported item is a copy with a new UID instead of the original.
	 */
	protected IModuleData checkItemBeforeImport(final IModuleData item, final Map<Object, Object> replacementMap, final boolean generateNewUIDs) {
		final String itemTypeID = item.getTypeID();
		final IModuleData effectiveItem;

		if (linkedAttributeObjectTypeIDs.contains(itemTypeID)) {
			// The first existing item of the same type that is isomorphic to the import wins.
			// Returning null means nothing new is imported, and references are redirected through
			// the map entry.
			for (final IModuleData oldItem : modelManager.getAllItems(itemTypeID)) {
				if (oldItem.isIsomorphic(item)) {
					replacementMap.put(item, oldItem);
					return null;
				}
			}
			if (generateNewUIDs) {
				effectiveItem = copyItemAndReplaceUid(item, true);
			} else {
				effectiveItem = item;
			}

			replacementMap.put(item, effectiveItem);

			return effectiveItem;
		}

		// Types not referenced by linked attributes are never matched against existing items.
		if (generateNewUIDs) {
			effectiveItem = copyItemAndReplaceUid(item, true);
		} else {
			effectiveItem = item;
		}
		replacementMap.put(item, effectiveItem);
		return effectiveItem;
	}
}
