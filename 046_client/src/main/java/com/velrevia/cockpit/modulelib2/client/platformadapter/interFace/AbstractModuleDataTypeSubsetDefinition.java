package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

public abstract class AbstractModuleDataTypeSubsetDefinition implements IModuleDataTypeSubsetDefinition {


	@Override
	public boolean hasMultipleParentTypes() {

		// Two or more possible parent type IDs count as multiple; zero or one does not.
		if (getPossibleParentTypeIDs().size() >= 2) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isOwnParentType() {
		// a subset definition needs to define a parent as default
		return false;
	}

}
