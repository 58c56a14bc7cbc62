/*
 * Describes one link type between a linkable object and module data for the platform adapter. Each
 * side has a data type ID, an optional localised role name and a cardinality; the link itself has
 * an ID, an optional localised name and a flag for generic creation and deletion. All fields are
 * final and set in the constructor, and the getters return them as stored. Localised names are not
 * stored as strings: each call resolves the kept ILabelProvider for the locale passed in.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.interFace;

import com.velrevia.repository.clientadapter.interFace.CardinalityType;

import de.welreren.lib.localisation.ILabelProvider;

import java.util.Locale;

public class ModuleLinkTypeDescriptionForPlatformAdapter implements IModuleLinkTypeDescriptionForPlatformAdapter {

	private final String cockpitLinkTypeID;
	private final ILabelProvider linkTypeName;

	private final String linkableObjectDataTypeID;
	private final ILabelProvider linkableObjectRoleName;
	private final CardinalityType linkableObjectCardinality;

	private final String moduleDataDataTypeID;
	private final ILabelProvider moduleDataRoleName;
	private final CardinalityType moduleDataCardinality;
	
	/**
	 * Reported by isCreatableAndDeletableGenerically; the shorter constructor fills it from its
	 * isCreatableGenerically argument.
	 */
	private final boolean isCreatableAndDeletableGenerically;
	
	public ModuleLinkTypeDescriptionForPlatformAdapter(final String cockpitLinkTypeID,
			final String linkableObjectDataTypeID, final CardinalityType linkableObjectCardinality,
			final String moduleDataDataTypeID, final CardinalityType moduleDataCardinality,
			final boolean isCreatableGenerically) {
		// Delegates with null for all three label providers, so every localised name getter on an
		// instance built this way returns null for any locale.
		this(cockpitLinkTypeID, null, linkableObjectDataTypeID, null, linkableObjectCardinality,
				moduleDataDataTypeID, null, moduleDataCardinality, isCreatableGenerically);
	}

	public ModuleLinkTypeDescriptionForPlatformAdapter(final String cockpitLinkTypeID,
			final ILabelProvider linkTypeName, final String linkableObjectDataTypeID,
			final ILabelProvider linkableObjectRoleName, final CardinalityType linkableObjectCardinality,
			final String moduleDataDataTypeID, final ILabelProvider moduleDataRoleName,
			final CardinalityType moduleDataCardinality, final boolean isCreatableAndDeletableGenerically) {
		this.cockpitLinkTypeID = cockpitLinkTypeID;
		this.linkTypeName = linkTypeName;
		this.linkableObjectDataTypeID = linkableObjectDataTypeID;
		this.linkableObjectRoleName = linkableObjectRoleName;
		this.linkableObjectCardinality = linkableObjectCardinality;
		this.moduleDataDataTypeID = moduleDataDataTypeID;
		this.moduleDataRoleName = moduleDataRoleName;
		this.moduleDataCardinality = moduleDataCardinality;
		this.isCreatableAndDeletableGenerically = isCreatableAndDeletableGenerically;
	}

	@Override
	public String getCockpitLinkTypeID() {
		return cockpitLinkTypeID;
	}

	/**
	 * Returns null when no provider was given; otherwise the label comes from the provider's own
	 * per-locale lookup each time, so nothing is cached here.
	 */
	@Override
	public String getLinkTypeName(final Locale locale) {
		if (linkTypeName != null) {
			return linkTypeName.getLabel(locale);
		} else {
			return null;
		}
	}

	@Override
	public String getLinkableObjectDataTypeID() {
		return linkableObjectDataTypeID;
	}

	@Override
	public String getLinkableObjectRoleName(final Locale forLocale) {
		if (linkableObjectRoleName != null) {
			return linkableObjectRoleName.getLabel(forLocale);
		} else {
			return null;
		}
	}

	@Override
	public CardinalityType getLinkableObjectCardinality() {
		return linkableObjectCardinality;
	}

	@Override
	public String getModuleDataDataTypeID() {
		return moduleDataDataTypeID;
	}

	@Override
	public String getModuleDataRoleName(Locale forLocale) {
		if (moduleDataRoleName != null) {
			return moduleDataRoleName.getLabel(forLocale);
		} else {
			return null;
		}
	}

	@Override
	public CardinalityType getModuleDataCardinality() {
		return moduleDataCardinality;
	}

	@Override
	public boolean isCreatableAndDeletableGenerically() {
		return isCreatableAndDeletableGenerically;
	}

}
