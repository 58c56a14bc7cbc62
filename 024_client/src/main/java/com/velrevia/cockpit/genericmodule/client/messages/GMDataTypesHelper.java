/*
 * Classifies the data types of one generic module from its data specification and caches the
 * result per module ID behind a DataTypesHelper wrapper. Construction walks each object type once.
 * Its parent entries decide whether it is administrative or documentation, and they also record
 * its parent type IDs. The same pass stores each type's description and collects the IDs of
 * natural-ordering types. Those IDs count as virtual only if they are not themselves object types
 * of the module. The getters hand out the internal collections directly.
 */
package com.velrevia.cockpit.genericmodule.client.messages;

import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.genericmodule.client.messages.description.GenericModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.DataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper_Core;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.java.collectionmaps.SetMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class GMDataTypesHelper implements IDataTypesHelper_Core {

	/**
	 * The first request for a module ID builds the helper from the specification and stores it,
	 * and later requests return that same instance.
	 */
	private static final Map<String, IDataTypesHelper> singletons = new HashMap<String, IDataTypesHelper>();
	public static IDataTypesHelper getDefault(String moduleID) {
		IDataTypesHelper o = singletons.get(moduleID);
		if(o == null) {
			o = new DataTypesHelper(new GMDataTypesHelper(moduleID));
			singletons.put(moduleID, o);
		}

		return o;
	}

	private final Collection<String> administrativeDataTypes = new HashSet<String>();
	private final Collection<String> documentationDataTypes = new HashSet<String>();
	private final Collection<String> virtualDataTypes = new HashSet<String>();
	private final SetMap<String, String> map_childTypeID_parentTypeIDs = new SetMap<String,String>();
	private final Map<String, IModuleDataTypeDescription> map_typeID_typeDescription = new HashMap<String, IModuleDataTypeDescription>();

	private GMDataTypesHelper(String moduleID) {
		construct(moduleID);
	}

	private void construct(String moduleID) {
		ModuleDataSpecification dataSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID).getModuleDataSpecification();
	
		for (ObjectType objectType : dataSpecification.getObjectTypeList()) {
			boolean isAdministrative = false;
			String dataTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID());
			for (ParentType parentType : objectType.getParentTypeList()) {
				// One "noparent" entry is enough to make the type administrative; its other parent
				// entries are still recorded as parents.
				if (parentType.getParentObjectTypeID().equals("noparent")) { //$NON-NLS-1$
					isAdministrative = true;
				} else if (parentType.getParentObjectTypeID().equals("hierarchyroot")) { //$NON-NLS-1$
					// "hierarchyroot" is stored as a literal marker, not qualified with the module
					// ID.
					map_childTypeID_parentTypeIDs.add(dataTypeID, "hierarchyroot"); //$NON-NLS-1$
				} else {
					// Parent IDs are module-qualified in the same way as the child ID, so callers
					// must look them up with qualified IDs.
					map_childTypeID_parentTypeIDs.add(dataTypeID, ClientDataFactory_TypesHelper.getDataTypeID(moduleID, parentType.getParentObjectTypeID()));
				}
			}
			if (isAdministrative) {
				administrativeDataTypes.add(dataTypeID);
			} else {
				documentationDataTypes.add(dataTypeID);
			}
			
			GenericModuleDataTypeDescription typeDescription = GenericModuleDataTypeDescription.getTypeDescription(moduleID, objectType);
			map_typeID_typeDescription.put(dataTypeID, typeDescription);
	
			IModuleDataTypeDescriptionForFrame naturalOrderTypeDescription = typeDescription.getDataTypeForNaturalOrdering();
			// Every natural-ordering type is collected first, including ones that are real object
			// types; those are filtered out after the loop.
			virtualDataTypes.add(naturalOrderTypeDescription.getCockpitDataTypeID());
		}
	
		// Removal happens only after the loop, because a natural-ordering type can match an object
		// type that the loop has not reached yet.
		virtualDataTypes.removeAll(administrativeDataTypes);
		virtualDataTypes.removeAll(documentationDataTypes);
	}

	/**
	 * @return the administrativeDataTypes
	 */
	public Collection<String> getAdministrativeDataTypes() {
		return administrativeDataTypes;
	}


	/**
	 * @return the documentationDataTypes
	 */
	public Collection<String> getDocumentationDataTypes() {
		return documentationDataTypes;
	}


	/**
	 * @return the virtualDataTypes
	 */
	public Collection<String> getVirtualDataTypes() {
		return virtualDataTypes;
	}


	/**
	 * Expects the module-qualified child type ID that ClientDataFactory_TypesHelper.getDataTypeID
	 * produces.
	 */
	public Collection<String> getParentTypeIDs(String childTypeID) {
		return map_childTypeID_parentTypeIDs.get(childTypeID);
	}


	/**
	 * Keys are module-qualified type IDs; an unknown ID gives null from the map.
	 */
	public IModuleDataTypeDescription getTypeDescription(String typeID) {
		return map_typeID_typeDescription.get(typeID);
	}
}
