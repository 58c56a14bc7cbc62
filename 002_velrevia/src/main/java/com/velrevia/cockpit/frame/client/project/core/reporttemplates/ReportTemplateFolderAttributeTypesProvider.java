/*
 * Defines the two fixed attributes that a report template folder carries: a name stored as a
 * string and a description stored as text. Each call to getDataTypeSpecificFixAttributeTypes
 * builds both attribute types afresh for the project UID given at construction. The name's ID is
 * also reported as the folder's naming attribute. ReportTemplateFolder reads its values with these
 * same IDs, and ReportTemplateFoldersManager uses them to fill the root folder's attributes.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplateContainer;

import java.util.ArrayList;
import java.util.Collection;

public class ReportTemplateFolderAttributeTypesProvider extends AbstractAttributeTypesProvider {

	/**
	 * The human-readable ID is a plain string, while ATTR_ID_NAME is derived from the repository's
	 * canonical property type ID, not from this string.
	 */
	public static final String ATTRHRID_NAME = "name"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTR_ID_NAME = AttributeTypeID.getAttributeTypeID(COTIDsReportTemplateContainer.PROPERTY_TYPE_ID_NAME.toCanonicalString());

	public static final String ATTRHRID_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTR_ID_DESCRIPTION = AttributeTypeID.getAttributeTypeID(COTIDsReportTemplateContainer.PROPERTY_TYPE_ID_DESCRIPTION.toCanonicalString());

	
	public ReportTemplateFolderAttributeTypesProvider(String projectUID) {
		super(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, projectUID);
	}

	@Override
	protected Collection<IAttributeType> getDataTypeSpecificFixAttributeTypes() {
		// Sort criteria 1 and 2 place the name before the description within the fixed-attribute
		// category. Both attributes are required, multi-line and not changeable after creation.
		// Only the description is hyperlinkable.
		Collection<IAttributeType> attributeTypes = new ArrayList<>();

		// The display name is looked up from localized messages at the time of this call, not when
		// the provider is constructed.
		IAttributeType nameAttributeType = new AttributeType(this.projectUID,
				/* ID */ ATTR_ID_NAME,
				/* Human Readable ID */ ATTRHRID_NAME,
				/* Display Name */ Messages.getString("ReportTemplateFolderAttributeTypesProvider.name"), //$NON-NLS-1$
				/* Sort Criterium */ new AttributeTypeSortCriterium(1, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), 
				/* DataType */ DataTypeString.getInstanceString(), 
				/* Owner Type */ FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, 
				/* Predefined Value */ null, 
				/* isMulti-Line */ true,
				/* isRequired */ true,
				/* changeable later */ false,
				/* RMMB */ true, 
				/* hyperlinkable */ false
		);
		IAttributeType descriptionAttributeType = new AttributeType(this.projectUID,
				/* ID */ ATTR_ID_DESCRIPTION,
				/* Human Readable ID */ ATTRHRID_DESCRIPTION,
				/* Display Name */ Messages.getString("ReportTemplateFolderAttributeTypesProvider.description"), //$NON-NLS-1$
				/* Sort Criterium */ new AttributeTypeSortCriterium(2, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE),
				/* DataType */ DataTypeText.getInstanceText(), 
				/* Owner Type */ FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER, 
				/* Predefined Value */ null, 
				/* isMulti-Line */ true,
				/* isRequired */ true,
				/* changeable later */ false,
				/* RMMB */ true, 
				/* hyperlinkable */ true
		);

		// Insertion order matches the sort criteria, name first.
		attributeTypes.add(nameAttributeType);
		attributeTypes.add(descriptionAttributeType);

		return attributeTypes;
	}

	/**
	 * Tells the framework which attribute holds a folder's display name;
	 * ReportTemplateFolder.getName reads the same ID.
	 */
	@Override
	public IAttributeTypeID getNameAttributeTypeID() {
		return ATTR_ID_NAME;
	}

}
