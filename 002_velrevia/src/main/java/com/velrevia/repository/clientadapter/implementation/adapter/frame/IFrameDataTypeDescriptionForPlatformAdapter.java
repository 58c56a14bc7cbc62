package com.velrevia.repository.clientadapter.implementation.adapter.frame;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

/**
 * Describes a type of frame data (report templates and their folders and output templates) for
 * its data manager adapter: the repository and cockpit type IDs, the parent type, the properties
 * and labels.
 */
public interface IFrameDataTypeDescriptionForPlatformAdapter {

	IRepositoryObjectTypeID getRepositoryObjectTypeID();

	IRepositoryObjectTypeID getRepositorySuperObjectTypeID();

	IRepositoryObjectTypeID getRepositoryParentObjectTypeID();

	String getCockpitDataTypeID();

	String getParentCockpitDataTypeID();

	CardinalityType getCardinalityType();

	IPropertyType[] getAllPropertyTypes();

	IPropertyType[] getNonInheritedPropertyTypes();

	IAttributeTypeID[] getAllCockpitAttributeTypeIDs();

	IAttributeTypeID[] getNonInheritedCockpitAttributeTypes();

	IAttributeTypesProvider getAttributeTypesProvider();

	INameOrIDPropertyTypeDeclaration getNamePropertyTypeID();

	ILabel[] getLabels();
}
