/*
 * Supplies the shared attribute types provider, built with the model element data type and the
 * project UID, with the definitions of a model element's three fixed attributes. It also names the
 * attribute that holds the element's name.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Defines the fixed attribute types every model element has: its name, its description and its element type.
 */
public class UniqueElementAttributeTypesProvider extends AbstractAttributeTypesProvider {

	/**
	 * Each attribute has a short key, passed as the third AttributeType argument, and a dotted
	 * global ID from AttributeTypeID. The modification manager compares incoming attribute IDs
	 * with ATTRID_DISPLAY_NAME to recognise a rename that needs the name lock.
	 */
	public static final String ATTRHRID_DISPLAY_NAME = "displayName"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_DISPLAY_NAME = AttributeTypeID.getAttributeTypeID("frame.uniqueElement.displayName");
	public static final String ATTRHRID_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_DESCRIPTION = AttributeTypeID.getAttributeTypeID("frame.uniqueElement.description");
	public static final String ATTRHRID_ELEMENT_TYPE = "elementType"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_ELEMENT_TYPE = AttributeTypeID.getAttributeTypeID("frame.uniqueElement.elementType");
	/**
	 * These labels are static and looked up once, when the class is initialised, with the Messages
	 * bundle's default locale; later locale changes do not alter them.
	 */
	public static final String ATTRNAME_DISPLAY_NAME = Messages.getString("UniqueElementAttributeTypesProvider.displayName"); //$NON-NLS-1$
	public static final String ATTRNAME_DESCRIPTION = Messages.getString("UniqueElementAttributeTypesProvider.description"); //$NON-NLS-1$
	public static final String ATTRNAME_ELEMENT_TYPE = Messages.getString("UniqueElementAttributeTypesProvider.elementType"); //$NON-NLS-1$

	public UniqueElementAttributeTypesProvider(final String projectUID) {
		super(FrameDataTypeIDs.DATA_TYPE_UNIQUE_ELEMENT, projectUID);
	}

	@Override
	protected Collection<IAttributeType> getDataTypeSpecificFixAttributeTypes() {
		final Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
		// Sort positions 0, 1 and 2 order name, description and element type among the fixed
		// attributes. Name and element type hold strings; the description holds text.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_DISPLAY_NAME, ATTRHRID_DISPLAY_NAME, ATTRNAME_DISPLAY_NAME,
				new AttributeTypeSortCriterium(0, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeString.getInstanceString(), FrameDataTypeIDs.DATA_TYPE_UNIQUE_ELEMENT, null,
				true, true, false, true, false));
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_DESCRIPTION, ATTRHRID_DESCRIPTION, ATTRNAME_DESCRIPTION,
				new AttributeTypeSortCriterium(1, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeText.getInstanceText(), FrameDataTypeIDs.DATA_TYPE_UNIQUE_ELEMENT, null,
				true, true, false, true, false));
		// Apart from its IDs and label, this definition differs from the name's only in sort
		// position and in the second of the trailing flags, which is false here.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_ELEMENT_TYPE, ATTRHRID_ELEMENT_TYPE, ATTRNAME_ELEMENT_TYPE,
				new AttributeTypeSortCriterium(2, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeString.getInstanceString(), FrameDataTypeIDs.DATA_TYPE_UNIQUE_ELEMENT, null,
				true, false, false, true, false));
		// A new list is returned on each call, but the labels inside are the same static strings
		// every time.
		return attributeTypes;
	}

	/**
	 * The attribute type that holds the name, against which renames are checked.
	 */
	@Override
	public IAttributeTypeID getNameAttributeTypeID() {
		return ATTRID_DISPLAY_NAME;
	}
}
