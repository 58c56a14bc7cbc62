/*
 * Describes a link type between module data and linkable objects. It gives the link type's ID and
 * localized name, the data type, localized role name and cardinality of each end, and whether
 * links of the type can be created and deleted generically.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.repository.clientadapter.interFace.CardinalityType;

import java.util.Locale;

public interface IModuleLinkTypeDescriptionForPlatformAdapter {

	public abstract String getCockpitLinkTypeID();

	public abstract String getLinkTypeName(Locale locale);

	public abstract String getModuleDataDataTypeID();

	public abstract String getLinkableObjectDataTypeID();

	public abstract String getLinkableObjectRoleName(Locale locale);

	public abstract String getModuleDataRoleName(Locale locale);

	public abstract CardinalityType getModuleDataCardinality();

	public abstract CardinalityType getLinkableObjectCardinality();

	public abstract boolean isCreatableAndDeletableGenerically();

}
