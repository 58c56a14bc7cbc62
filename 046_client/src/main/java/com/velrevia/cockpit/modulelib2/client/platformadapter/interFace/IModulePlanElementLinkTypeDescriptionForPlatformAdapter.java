/*
 * Describes a plan-element link type by ID, module-data type and cardinality, plus an int kind
 * from getType.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.repository.clientadapter.interFace.CardinalityType;

public interface IModulePlanElementLinkTypeDescriptionForPlatformAdapter {
	/**
	 * Only named value for getType.
	 */
	public static final int UNIQUE_ELEMENT_LINK_TYPE = 1;

	public String getCockpitLinkTypeID();
	public String getModuleDataDataTypeID();
	public CardinalityType getModuleDataCardinality();
	public int getType();
}
