/*
 * Declares the abstract report template container type below the cockpit data type, with a name
 * and a description as its fixed properties. Its property array and the matching cockpit attribute
 * ID array are public and static, and the root folder adapter reuses both as its full property and
 * attribute sets. Besides those, each instance holds only an empty parent list and labels built at
 * construction. Each getter returns a constant or one of these fields, except getObjectLabelText,
 * which builds a text that shows the name property.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateFolderAttributeTypesProvider;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDisplayName;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeText;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextPropertyValue;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.clientadapter.implementation.adapter.FixPropertyType;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IParentRelationshipAdapter;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.Label;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplateContainer;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryNoneBaseObjectTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;

/**
 * Declaration of the abstract report template container type, the super type of the report
 * template folders: the objects report templates and output templates lie below. Containers
 * have a name and a description; where they lie, their concrete types tell.
 */
public class ObjectTypeDeclarationAbstractReportTemplateContainer implements IObjectTypeDeclaration {

	/**
	 * In the same order as allAttributeTypeIDs.
	 */
	public static final IPropertyType[] allPropertyTypes = new IPropertyType[] {
			new FixPropertyType(COTIDsReportTemplateContainer.PROPERTY_TYPE_ID_NAME, RDTDisplayName.DATA_TYPE_ID, RDTDisplayName.Parameters.PARAMETERS__IS_SET_ALWAYS__NOT_EMPTY,
					FDTDisplayName.Parameters.DEFAULTS, "ReportTemplateContainer.ReportTemplateContainer.Name"), //$NON-NLS-1$
			new FixPropertyType(COTIDsReportTemplateContainer.PROPERTY_TYPE_ID_DESCRIPTION, RDTFreeText.DATA_TYPE_ID,
					RDTFreeText.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY, FDTFreeText.Parameters.DEFAULTS,
					"ReportTemplateContainer.ReportTemplateContainer.Description") }; //$NON-NLS-1$

	/**
	 * Index i here pairs with index i of allPropertyTypes, so 0 is the name attribute and 1 is the
	 * description; reordering one array without the other would pair the wrong attribute with a
	 * property.
	 */
	public static final IAttributeTypeID[] allAttributeTypeIDs = new IAttributeTypeID[] {ReportTemplateFolderAttributeTypesProvider.ATTR_ID_NAME,
			ReportTemplateFolderAttributeTypesProvider.ATTR_ID_DESCRIPTION};

	/**
	 * Empty and never filled; concrete types supply their own parent, as the root folder does with
	 * the project.
	 */
	private final ICollection_<? extends IParentRelationshipAdapter> parentRelationshipAdapters = new ArrayList_<IParentRelationshipAdapter>(0);
	/**
	 * Built once per instance with the folder icon; the root folder labels use a longer key that
	 * starts with this one.
	 */
	private final ILabel[] labels = Label.createLabels(Messages.class, "ReportTemplateContainer.ReportTemplateContainer", CommonIcons16x16.FOLDER); //$NON-NLS-1$

	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return COTIDsReportTemplateContainer.OBJECT_TYPE_ID;
	}

	@Override
	public IRepositoryObjectTypeID getRepositorySuperObjectTypeID() {
		// Sits below the cockpit data type, unlike the workspace type, which sits directly below
		// the base type.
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
		// Creates a new text on each call, showing the container's name property.
		return new TextPropertyValue(COTIDsReportTemplateContainer.PROPERTY_TYPE_ID_NAME);
	}

	@Override
	public Icon getObjectLabelIcon() {
		return null;
	}

	@Override
	public IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration getCategorySupportTypeDeclaration() {
		// Reports NO here, while the root folder adapter reports SUPERTYPE for its own type.
		return IRepositoryNoneBaseObjectTypeDeclaration.EnumCategorySupportTypeDeclaration.NO;
	}

	@Override
	public IPropertyType[] getFixPropertyTypes() {
		// Returns the shared public array itself, which the root folder description also hands
		// out, so callers must not write into it.
		return allPropertyTypes;
	}

	@Override
	public String getCockpitTypeThatProvidesCustomProperties() {
		// With no cockpit type supplying custom properties, name and description remain the only
		// properties.
		return null;
	}

	/**
	 * As the folders, containers declare no name property.
	 */
	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		return null;
	}

	@Override
	public INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration() {
		// No ID property is declared either.
		return null;
	}

	@Override
	public IMap_<IRepositoryPropertyTypeID, IOccurrenceManager> getOccurrenceManagers() {
		// Uses the shared empty map from the interface, because no property has an occurrence
		// manager.
		return NO_OCCURENCE_MANAGERS;
	}
}
