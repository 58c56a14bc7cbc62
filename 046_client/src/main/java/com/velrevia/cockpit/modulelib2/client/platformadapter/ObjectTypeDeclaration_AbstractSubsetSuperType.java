/*
 * Declares the repository object type of a real module data type. The ID comes from the type ID
 * through the creator's real-type mapping. ID, name and fixed properties are delegated to a
 * PropertyDeclarationsForRealType built once in the constructor. The super type is either module
 * data or, when the type shares a natural-order type, the abstract natural-order super type ID
 * derived from the description's natural-ordering data type. The type has no parent relationship
 * adapters, and it supplies its own custom properties.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.LabelHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleDataTypeDescriptionForPlatformAdapter;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.COTIDsModuleData;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;

public class ObjectTypeDeclaration_AbstractSubsetSuperType implements IObjectTypeDeclaration {

	private final IModuleDataTypeDescriptionForPlatformAdapter typeDescription;

	private final IPropertyDeclarations propertyDeclarations;

	/**
	 * Chooses the super type. When true, getDataTypeForNaturalOrdering must be non-null, or
	 * getRepositorySuperObjectTypeID throws a NullPointerException.
	 */
	private final boolean hasSharedNaturalOrderType;

	private final RepositoryIDCreator repositoryIDCreator;

	public ObjectTypeDeclaration_AbstractSubsetSuperType(IModuleDataTypeDescriptionForPlatformAdapter typeDescription, boolean hasSharedNaturalOrderType, AbstractDataMgr dataManager, RepositoryIDCreator repositoryIDCreator)  {
		this.typeDescription = typeDescription;
		this.hasSharedNaturalOrderType = hasSharedNaturalOrderType;

		// Built once here; dataManager is used only for this and is not kept.
		this.propertyDeclarations = new PropertyDeclarationsForRealType(typeDescription, dataManager, repositoryIDCreator);
		this.repositoryIDCreator = repositoryIDCreator;

	}

	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return repositoryIDCreator.createObjectTypeIDForRealType(typeDescription.getTypeID());
	}

	/**
	 * One empty collection shared by all instances and returned on every call.
	 */
	private final static ICollection_<IParentRelationshipAdapter> EMPTY = new ArrayList_<IParentRelationshipAdapter>(0);

	@Override
	public ICollection_<IParentRelationshipAdapter> getParentRelationshipAdapters() {
		return EMPTY;
	}

	@Override
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		// Example: with the flag false the super type is module data. With it true and a
		// natural-ordering type whose cockpit ID is X, the result is the ID that
		// ObjectTypeDeclaration_AbstractNaturalOrderSuperType reports for a description with ID X.
		if(!this.hasSharedNaturalOrderType){
			return COTIDsModuleData.OBJECT_TYPE_ID;
		}else{
			return repositoryIDCreator.createObjectTypeIDForAbstractNaturalOrderSuperType(this.typeDescription.getDataTypeForNaturalOrdering().getCockpitDataTypeID());
		}
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration() {
		return propertyDeclarations.getIDPropertyTypeDeclaration();
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		return propertyDeclarations.getNamePropertyTypeDeclaration();		
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// Always YES or NO, never UNDEFINED as in the natural-order super type.
		return typeDescription.isSupportingCategories() ? IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.YES: IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.NO;
	}

	@Override
	public IPropertyType[] getFixPropertyTypes() {

		return propertyDeclarations.getPropertyTypes();
	}

	@Override
	public String getCockpitTypeThatProvidesCustomProperties() {
		// The type supplies its own custom properties, whereas the abstract natural-order super
		// type returns null here.
		return typeDescription.getTypeID();
	}

	@Override
	public ILabel[] getLabels() {
		return LabelHelper.getLabelsForModuleDataType(this.typeDescription);
	}   

	@Override
	public Text getObjectLabelText() {
		return null;
	}

	@Override
	public Icon getObjectLabelIcon() {
		return null;
	}

	@Override
	public IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> getOccurrenceManagers() {
		return NO_OCCURENCE_MANAGERS;
	}
}
