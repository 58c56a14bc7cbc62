/*
 * Holds the fixed description of a plan element link type: its link ID, the module data type ID
 * with its cardinality, and an int type code, all set once in the constructor and returned
 * unchanged by the getters.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.repository.clientadapter.interFace.CardinalityType;

public class ModulePlanElementLinkTypeDescriptionForPlatformAdapter
		implements IModulePlanElementLinkTypeDescriptionForPlatformAdapter {

	private final String cockpitLinkTypeID;

	private final String moduleDataDataTypeID;
	private final CardinalityType moduleDataCardinality;
	
	/**
	 * No range check is made here, so any int the caller passes comes back from getType as given.
	 */
	private final int type;

	
	public ModulePlanElementLinkTypeDescriptionForPlatformAdapter(final String cockpitLinkTypeID,
			final String moduleDataDataTypeID, final CardinalityType moduleDataCardinality, final int type) {
		this.cockpitLinkTypeID = cockpitLinkTypeID;
		this.moduleDataDataTypeID = moduleDataDataTypeID;
		this.moduleDataCardinality = moduleDataCardinality;
		this.type = type;
	}

	@Override
	public String getCockpitLinkTypeID() {
		return cockpitLinkTypeID;
	}

	@Override
	public String getModuleDataDataTypeID() {
		return moduleDataDataTypeID;
	}

	@Override
	public CardinalityType getModuleDataCardinality() {
		return moduleDataCardinality;
	}

	@Override
	public int getType() {
		return type;
	}
}
