/*
 * Turns server-side module data records into client data objects for one module, based on the
 * object types in that module's data specification. The constructor indexes the declared types
 * once, by full data type ID and by short type ID. convertFromEO looks records up by short ID,
 * while getClassForDataTypeID answers only for full IDs.
 */
package com.velrevia.cockpit.genericmodule.client.core;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.AbstractClientDataFactory;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClientDataFactory extends AbstractClientDataFactory {
	private final String moduleID;

	/**
	 * Full data type IDs (module prefix plus short ID) of every declared object type; it cannot
	 * change after construction.
	 */
	private final Set<String> trueDataTypeIDs_AsSet;

	/**
	 * Maps each short type ID to its declaration; if two declarations share a short ID, the later
	 * one in the list replaces the earlier one.
	 */
	private final Map<String, ObjectType> map_shortTypeID_objectTypeDefinition;

	public ClientDataFactory(String moduleID, ModuleDataSpecification moduleDataSpecification) {
		this.moduleID = moduleID;

		List<String> trueDataTypeIDs = new ArrayList<String>(moduleDataSpecification.getObjectTypeList().size());
		Map<String, ObjectType> objectTypeMap = new HashMap<String, ObjectType>();

		for (ObjectType objectType : moduleDataSpecification.getObjectTypeList()) {
			String dataTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID());
			trueDataTypeIDs.add(dataTypeID);
			objectTypeMap.put(objectType.getObjectTypeID(), objectType);
		}
		this.trueDataTypeIDs_AsSet = Collections.unmodifiableSet(new HashSet<String>(trueDataTypeIDs));
		this.map_shortTypeID_objectTypeDefinition = Collections.unmodifiableMap(objectTypeMap);
	}

	@Override
	public IModuleData convertFromEO(EOModuleData item) {
		// Only the part after the last dot is used, so a record typed X.Task resolves to the
		// declaration of Task.
		String shortTypeID = ClientDataFactory_TypesHelper.getShortTypeID(item.getTypeID());
		ObjectType objectType = this.map_shortTypeID_objectTypeDefinition.get(shortTypeID);

		if (objectType != null) {
			return new GenericModuleData(item, this.moduleID, objectType);
		} else {
			// An undeclared type fails here when assertions are enabled; otherwise the method
			// returns null.
			assert false;
			return null;
		}

	}

	@Override
	public Class<? extends IModuleData> getClassForDataTypeID(String dataTypeId) {
		// Needs an exact full ID match; a short ID alone gives null.
		if (this.trueDataTypeIDs_AsSet.contains(dataTypeId)) {
			return GenericModuleData.class;
		} else {
			return null;
		}
	}
}
