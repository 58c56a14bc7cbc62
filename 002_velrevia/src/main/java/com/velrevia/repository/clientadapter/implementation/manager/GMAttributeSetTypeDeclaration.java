/*
 * Describes, for generic modification, the attribute set that holds an object type's properties,
 * under the base object type's properties attribute set ID. The property list is filled once at
 * construction, first with one entry per fixed property type. When the object type names a cockpit
 * type that provides custom properties, it then adds one entry per user-defined attribute type of
 * that cockpit type whose data type converts to a repository data type. The declaration-based
 * constructor always reports properties as not generically modifiable, while the
 * data-manager-based one takes that flag from the adapter.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.repository.clientadapter.implementation.adapter.CustomPropertyTypeID;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameDataConverter;
import com.velrevia.repository.clientadapter.interFace.IBaseObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationAttributeSetTypeDeclaration;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationPropertyTypeDeclaration;

import java.util.Collection;

class GMAttributeSetTypeDeclaration extends GenericModificationAttributeSetTypeDeclaration {

	/**
	 * Fixed property entries come first, then custom ones in the order the user-defined attribute
	 * types manager returns them.
	 */
	private final ICollectionRW_<GenericModificationPropertyTypeDeclaration> propertyTypeDeclarations;
	private final boolean isModifiableCenerically;

	private final PlatformAdapterModuleManager platformAdapterModuleManager;

	/**
	 * Used for abstract object types, whose properties are reported as not generically modifiable.
	 */
	public GMAttributeSetTypeDeclaration(final PlatformAdapterModuleManager platformAdapterModuleManager, final IObjectTypeDeclaration objectTypeDeclaration,
			final IBaseObjectTypeDeclaration baseObjectTypeDeclaration) {
		super(baseObjectTypeDeclaration.getPropertiesAttributeSetTypeID());
		this.platformAdapterModuleManager = platformAdapterModuleManager;
		this.isModifiableCenerically = false;
		this.propertyTypeDeclarations = new ArrayList_<GenericModificationPropertyTypeDeclaration>();
		// Must run after the list and manager fields are set, since it reads both.
		determinePropertyTypeDeclarations(objectTypeDeclaration);
	}

	/**
	 * The data manager adapter is passed on as the object type declaration, so its fixed and
	 * custom property types are read the same way.
	 */
	public GMAttributeSetTypeDeclaration(final PlatformAdapterModuleManager platformAdapterModuleManager, final IDataManagerAdapter dataManagerAdapter,
			final IBaseObjectTypeDeclaration baseObjectTypeDeclaration) {
		super(baseObjectTypeDeclaration.getPropertiesAttributeSetTypeID());
		this.platformAdapterModuleManager = platformAdapterModuleManager;
		this.isModifiableCenerically = dataManagerAdapter.isModifiableGenerically();
		this.propertyTypeDeclarations = new ArrayList_<GenericModificationPropertyTypeDeclaration>();
		determinePropertyTypeDeclarations(dataManagerAdapter);
	}

	private void determinePropertyTypeDeclarations(final IObjectTypeDeclaration objectTypeDeclaration) {
		for (final IPropertyType propertyType : objectTypeDeclaration.getFixPropertyTypes()) {
			this.propertyTypeDeclarations.add(new GMPropertyTypeDeclaration(this.platformAdapterModuleManager, propertyType));
		}

		// A null cockpit type ID means only fixed property types are declared.
		final String cockpitDataTypeID = objectTypeDeclaration.getCockpitTypeThatProvidesCustomProperties();
		if(cockpitDataTypeID != null) {
			final Collection<IAttributeType> userDefinedAttributes = this.platformAdapterModuleManager.getProjectAgent().getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes(cockpitDataTypeID);
			final IRepositoryObjectTypeID objectTypeID = objectTypeDeclaration.getRepositoryObjectTypeID();
			for (final IAttributeType userDefinedAttributeType : userDefinedAttributes) {
				// Each custom property gets an ID combining the object type ID and the attribute
				// type.
				final IRepositoryPropertyTypeID propertyTypeID = new CustomPropertyTypeID(objectTypeID, userDefinedAttributeType);
				FrameDataConverter.DataTypeIDWithParameters dataTypeIDWithParameters;
				IRepositoryData defaultValueSample;
				// If either conversion throws UnsupportedOperationException, both values are
				// reset. So an attribute whose data type converts but whose default value does not
				// is dropped as well.
				try {
					dataTypeIDWithParameters = FrameDataConverter.convertCockpitAttributeTypeDataTypeToRepositoryDataType(this.platformAdapterModuleManager.getProjectAgent(), userDefinedAttributeType.getDataType(), userDefinedAttributeType.getValueRange());
					defaultValueSample = FrameDataConverter.convertCockpitValueToRepositoryDataSample(userDefinedAttributeType.getDataType(), userDefinedAttributeType.getDataType().getDefaultValue(), dataTypeIDWithParameters.repositoryDataTypeID);
				} catch(final UnsupportedOperationException ex) {
					// unsupported data types are skipped
					dataTypeIDWithParameters = null;
					defaultValueSample = null;
				}
				// Null only when the catch above ran, since the conversion result is assigned
				// before the default value is derived.
				if(dataTypeIDWithParameters != null) {
					final GMPropertyTypeDeclaration genericModificationPropertyTypeDeclaration = new GMPropertyTypeDeclaration(this.platformAdapterModuleManager, propertyTypeID, defaultValueSample);
					this.propertyTypeDeclarations.add(genericModificationPropertyTypeDeclaration);
				}
			}
		}
	}

	/**
	 * Fixed at construction: false for the declaration-based constructor, otherwise the data
	 * manager adapter's value.
	 */
	@Override
	public boolean arePropertiesModifiableGenerically() {
		return this.isModifiableCenerically;
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	@Override
	public ICollection_<GenericModificationPropertyTypeDeclaration> getPropertyTypeDeclarations() {
		return this.propertyTypeDeclarations;
	}

}
