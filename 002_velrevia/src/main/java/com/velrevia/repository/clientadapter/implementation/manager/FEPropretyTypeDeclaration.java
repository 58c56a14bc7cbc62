/*
 * Frontend property type declaration with two ways to build it: from a repository IPropertyType,
 * whose labels the module manager converts for the project language, or from an ID and a ready
 * FrontendLabel, as used for custom properties that have no IPropertyType.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendPropertyTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

import java.util.Locale;

class FEPropretyTypeDeclaration extends FrontendPropertyTypeDeclaration {

    /**
     * The property type's own ID is passed on, while the data type parameters are chosen by the
     * caller, not read from the property type here.
     */
    public FEPropretyTypeDeclaration(
            final PlatformAdapterModuleManager platformAdapterModuleManager,
            final IPropertyType propertyType,
            final Locale projectLanguage,
            final IFrontendDataTypeParameters frontendDataTypeParameters) {
        
        super(propertyType.getPropertyTypeID(),
                platformAdapterModuleManager.createFrontendDeclaration(
                        propertyType.getLabels(),
                        projectLanguage),
                frontendDataTypeParameters
                );
    }
    /**
     * Passes all three values to the superclass unchanged.
     */
    public FEPropretyTypeDeclaration(
            final IRepositoryPropertyTypeID repositoryPropertyTypeID, 
            final FrontendLabel labelDeclaration,
            final IFrontendDataTypeParameters frontendDataTypeParameters) {
        
        super(repositoryPropertyTypeID,
                labelDeclaration,
                frontendDataTypeParameters
                );
    }
}
