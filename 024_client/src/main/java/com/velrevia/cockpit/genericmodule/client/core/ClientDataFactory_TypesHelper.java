/*
 * Builds and splits data type IDs of the form full-module-ID.short-ID, and classifies object types
 * by their parent entries.
 */
package com.velrevia.cockpit.genericmodule.client.core;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;

import java.util.Iterator;

public class ClientDataFactory_TypesHelper {

	public static String getDataTypeID(String moduleID, String shortID) {
		return ModuleIdentification.getFullModuleID(moduleID) + "." + shortID;

	}

	public static String getShortTypeID(String dataTypeID) {
		// Takes everything after the last dot: if the full module ID is X, getDataTypeID gives
		// X.Task and this returns Task. A string with no dot comes back whole.
		return dataTypeID.substring(dataTypeID.lastIndexOf(".") + 1);
	}

	public static String getModuleID(String dataTypeID) {
		// The ID must contain a dot; the prefix before the last dot is mapped back to a short
		// module ID.
		return ModuleIdentification.getShortModuleID(dataTypeID.substring(0, dataTypeID.lastIndexOf(".")));
	}

	public static boolean isHierarchyType(ObjectType objectType) {
		for (Iterator iterator = objectType.getParentTypeList().iterator(); iterator.hasNext();) {
			ParentType parentType = (ParentType) iterator.next();
			// Any parent entry other than noparent, including hierarchyroot, makes this a
			// hierarchy type; an empty parent list gives false.
			if (!parentType.getParentObjectTypeID().equals("noparent")) {
				return true;
			}
		}
		return false;
	}

	public static boolean isRootHierarchyType(ObjectType objectType) {
		for (Iterator iterator = objectType.getParentTypeList().iterator(); iterator.hasNext();) {
			ParentType parentType = (ParentType) iterator.next();
			if (parentType.getParentObjectTypeID().equals("hierarchyroot")) {
				return true;
			}
		}
		return false;
	}

	
}
