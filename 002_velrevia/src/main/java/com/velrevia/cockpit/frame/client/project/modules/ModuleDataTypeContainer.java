/*
 * Holds a module ID with a growable list of data type descriptions; the types can be given at
 * construction, appended later, and read back as an array.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import java.util.ArrayList;
import java.util.Collection;

public class ModuleDataTypeContainer {

	private final String moduleID;
	private final Collection<IModuleDataTypeDescriptionForFrame> allDataTypes;

	public ModuleDataTypeContainer(final String moduleID) {
		this.moduleID = moduleID;
		this.allDataTypes = new ArrayList<IModuleDataTypeDescriptionForFrame>();
	}

	public ModuleDataTypeContainer(final Collection<? extends IModuleDataTypeDescriptionForFrame> dataTypes, final String moduleID) {
		this.moduleID = moduleID;
		// Copies the given collection, so later changes to the caller's collection do not reach
		// this container; a null collection throws NullPointerException.
		this.allDataTypes = new ArrayList<IModuleDataTypeDescriptionForFrame>(dataTypes);
	}

	public void addDataType(final IModuleDataTypeDescriptionForFrame dataType) {
		this.allDataTypes.add(dataType);
	}

	public IModuleDataTypeDescriptionForFrame[] getDataTypes() {
		// Sizing the array exactly lets toArray fill it and return it instead of allocating a new
		// array.
		IModuleDataTypeDescriptionForFrame[] dataTypesAsArray = new IModuleDataTypeDescriptionForFrame[allDataTypes.size()];
		return allDataTypes.toArray(dataTypesAsArray);
	}

	public String getModuleID() {
		return moduleID;
	}
}
