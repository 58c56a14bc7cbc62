/*
 * Describes a module data type as one undivided subset that covers all of its items. The type ID
 * and labels come from the type description, and parent types are looked up through
 * dataTypesHelper. getChildrenSubset applies no filtering.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.LabelHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.AbstractModuleDataTypeSubsetDefinition;
import com.velrevia.repository.clientadapter.interFace.ILabel;

import java.util.Collection;

public class ModuleDataTypeSubsetDefinition_NoSubdivision extends AbstractModuleDataTypeSubsetDefinition {

	private final IModuleDataTypeDescription typeDescription;

	private final IDataTypesHelper dataTypesHelper;

	public ModuleDataTypeSubsetDefinition_NoSubdivision(IModuleDataTypeDescription typeDescription, IDataTypesHelper dataTypesHelper) {
		this.typeDescription = typeDescription;

		this.dataTypesHelper = dataTypesHelper;
	}

	@Override
	public String getDataTypeID() {
		return typeDescription.getTypeID();
	}

	@Override
	public ILabel[] getLabels() {
		return LabelHelper.getLabelsForModuleDataType(typeDescription);
	}

	@Override
	public Collection<String> getPossibleParentTypeIDs() {
		return dataTypesHelper.getParentTypeIDs(typeDescription.getTypeID());
	}

	@Override
	public boolean isOwnParentType() {
		// Queries the helper again instead of reusing getPossibleParentTypeIDs. The result is true
		// when the type lists itself as a possible parent, so its items can nest under items of
		// the same type.
		return dataTypesHelper.getParentTypeIDs(typeDescription.getTypeID()).contains(typeDescription.getTypeID());
	}

	@Override
	public Collection<? extends ICockpitProjectData> getChildrenSubset(Collection<? extends ICockpitProjectData> allChildren) {
		// Returns the caller's collection itself, not a copy, because no subdivision is applied.
		return allChildren;
	}
}
