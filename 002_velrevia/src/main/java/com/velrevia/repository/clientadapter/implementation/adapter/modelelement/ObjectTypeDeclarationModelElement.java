/*
 * Declares the abstract model element type to the repository. It is a sub type of the cockpit data
 * type, lies below the project, and has a name property and a description property. The two public
 * arrays pair each property type with the unique element attribute type at the same index.
 * DataManagerAdapterCommonModelElement uses that pairing to map attributes to properties for every
 * construction element type. Objects are labeled by their name property, and the name declaration
 * compares names with a lower case trim normalization comparator.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.modelelement;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementAttributeTypesProvider;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDisplayName;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeText;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextPropertyValue;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.clientadapter.implementation.adapter.FixPropertyType;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.implementation.adapter.frame.FrameParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.CardinalityType;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.clientadapter.lib.IDOrNamePropertyComparator;
import com.velrevia.repository.clientadapter.lib.NameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement.COTIDsModelElement;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;

/**
 * Declaration of the abstract model element type, the super type of the types of the
 * construction element types: model elements lie below the project and have a name, unique
 * within their type, and a description.
 */
public class ObjectTypeDeclarationModelElement implements IObjectTypeDeclaration {

	/**
	 * In the same order as allAttributeTypeIDs.
	 */
	public static final IPropertyType[] allPropertyTypes = new IPropertyType[] {
			new FixPropertyType(COTIDsModelElement.PROPERTY_TYPE_ID_NAME, RDTDisplayName.DATA_TYPE_ID, RDTDisplayName.Parameters.PARAMETERS__IS_SET_ALWAYS__NOT_EMPTY,
					FDTDisplayName.Parameters.DEFAULTS, "ModelElement.ModelElement.Name"), //$NON-NLS-1$
			new FixPropertyType(COTIDsModelElement.PROPERTY_TYPE_ID_DESCRIPTION, RDTFreeText.DATA_TYPE_ID, RDTFreeText.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY,
					FDTFreeText.Parameters.DEFAULTS, "ModelElement.ModelElement.Description") }; //$NON-NLS-1$

	/**
	 * Index 0 pairs the display name with the name property, and index 1 pairs the description
	 * with the description property. Reordering only one of the two arrays would tie an attribute
	 * to the wrong property.
	 */
	public static final IAttributeTypeID[] allAttributeTypeIDs = new IAttributeTypeID[] {UniqueElementAttributeTypesProvider.ATTRID_DISPLAY_NAME,
			UniqueElementAttributeTypesProvider.ATTRID_DESCRIPTION};

	/**
	 * The name property serves as the name declaration, and names are compared with the lower case
	 * trim normalization comparator.
	 */
	private static final INameOrIDPropertyTypeDeclaration NAME_PROPERTY_DECLARATION = new NameOrIDPropertyTypeDeclaration(COTIDsModelElement.PROPERTY_TYPE_ID_NAME,
			IDOrNamePropertyComparator.COMPARATOR_LOWER_CASE_TRIM_NORMALIZATION);

	private final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters;
	/**
	 * Labels are built once per instance and carry no icon.
	 */
	private final ILabel[] labels = Label.createLabels(Messages.class, "ModelElement.AbstractModelElement", null); //$NON-NLS-1$

	/**
	 * Builds the parent relationship list once per instance.
	 */
	public ObjectTypeDeclarationModelElement() {
		final ICollectionRW_<IParentRelationshipAdapter> parentRelationshipAdaptersRW = new ArrayList_<IParentRelationshipAdapter>(1);
		// The project is the only parent type, with the same cardinality type the info link roles
		// use.
		parentRelationshipAdaptersRW.add(new FrameParentRelationshipAdapter(COTIDsProject.OBJECT_TYPE_ID, CardinalityType.C0_n_NOT_CONFLICTING));
		this.parentRelationshipAdapters = parentRelationshipAdaptersRW;
	}

	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return COTIDsModelElement.OBJECT_TYPE_ID;
	}

	@Override
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		return COTIDsCockpitData.OBJECT_TYPE_ID;
	}

	@Override
	public ICollection_<? extends IParentRelationshipAdapter> getParentRelationshipAdapters() {
		return this.parentRelationshipAdapters;
	}

	@Override
	public ILabel[] getLabels() {
		return this.labels;
	}

	@Override
	public Text getObjectLabelText() {
		// The label text of each object is the value of its name property.
		return new TextPropertyValue(COTIDsModelElement.PROPERTY_TYPE_ID_NAME);
	}

	@Override
	public Icon getObjectLabelIcon() {
		// No icon is given for individual objects.
		return null;
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// YES here, while the sub types for the construction element types return SUPERTYPE.
		return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.YES;
	}

	@Override
	public IPropertyType[] getFixPropertyTypes() {
		// Both property types are fixed here, and the construction element sub types add none.
		return allPropertyTypes;
	}

	@Override
	public String getCockpitTypeThatProvidesCustomProperties() {
		// Custom properties come from the unique element cockpit type shared by all construction
		// element types.
		return DataManagerAdapterCommonModelElement.COCKPIT_DATA_TYPE_ID;
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		return NAME_PROPERTY_DECLARATION;
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration() {
		// No ID property is declared, so only the name declaration is given.
		return null;
	}

	@Override
	public IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> getOccurrenceManagers() {
		// Returns the NO_OCCURENCE_MANAGERS constant, so no occurrence managers are declared here.
		return NO_OCCURENCE_MANAGERS;
	}
}
