/*
 * Holds a property type ID and its default value sample for the generic-modification layer. One
 * constructor derives both from an IPropertyType, and the other takes them directly.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationPropertyTypeDeclaration;

class GMPropertyTypeDeclaration extends GenericModificationPropertyTypeDeclaration {

	private final PlatformAdapterModuleManager platformAdapterModuleManager;
	private final IRepositoryData defaultValueSample;

	public GMPropertyTypeDeclaration(PlatformAdapterModuleManager platformAdapterModuleManager,
			IPropertyType propertyType) {
		super(propertyType.getPropertyTypeID());
		this.platformAdapterModuleManager = platformAdapterModuleManager;
		// The default is resolved once, using the project language the manager reports at
		// construction time; a later language change does not update it.
		this.defaultValueSample = propertyType.getDefaultValueSample(this.platformAdapterModuleManager.getProjectLanguage());
	}

	public GMPropertyTypeDeclaration(PlatformAdapterModuleManager platformAdapterModuleManager,
			IRepositoryPropertyTypeID propertyTypeID, IRepositoryData defaultValueSample) {
		super(propertyTypeID);
		this.platformAdapterModuleManager = platformAdapterModuleManager;
		this.defaultValueSample = defaultValueSample;
	}

	public IRepositoryData getDefaultValueSample() {
		return this.defaultValueSample;
	}

}
