/*
 * Describes one subset of a module data type: its data type ID and labels, which parent types it
 * may sit under, and a method that takes the children of the type and returns this subset's share
 * of them.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.repository.clientadapter.interFace.ILabel;

import java.util.Collection;

public interface IModuleDataTypeSubsetDefinition {

	public String getDataTypeID();
	public ILabel[] getLabels();

	public Collection<String> getPossibleParentTypeIDs();
	public boolean hasMultipleParentTypes();
	public boolean isOwnParentType();
	public Collection<? extends ICockpitProjectData> getChildrenSubset(Collection<? extends ICockpitProjectData> childrenOfType);
}
