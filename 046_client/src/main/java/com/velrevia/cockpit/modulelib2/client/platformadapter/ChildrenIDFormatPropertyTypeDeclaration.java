/*
 * Holds three fixed values: whether the ID format property is mandatory, the child object type it
 * applies to, and its default prefix.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

public class ChildrenIDFormatPropertyTypeDeclaration {
	private final boolean isMandatory;
	private final IRepositoryObjectTypeID childObjectTypeID;
	private final String defaultPrefix;
	
	/**
	 * Stores the arguments as given, with no null checks.
	 */
	public ChildrenIDFormatPropertyTypeDeclaration(final boolean isMandatory, final IRepositoryObjectTypeID childObjectTypeID, final String defaultPrefix){
		this.isMandatory = isMandatory;
		this.childObjectTypeID = childObjectTypeID;
		this.defaultPrefix = defaultPrefix;
	}

	public boolean isMandatory() {
		return this.isMandatory;
	}

	public IRepositoryObjectTypeID getChildObjectTypeID() {
		return this.childObjectTypeID;
	}

	public String getDefaultPrefix() {
		return this.defaultPrefix;
	}

}
