/*
 * Represents a unique element as frame data whose display name and element type are kept as
 * attributes under the IDs from UniqueElementAttributeTypesProvider. The constructors write those
 * attributes with simplySetAttribute, and the EO constructor also copies values stored under older
 * tag names into them. The getters read the attributes back and return null, after logging, when
 * the attribute type is invalid. Permission requests for attribute changes go to the modification
 * manager only when it is a UniqueElementAttributeModificationManager.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Collection;

public class UniqueElement extends AbstractFrameData implements IUniqueElementRW {

	private static final ILogger logger = Logger.getLogger(UniqueElement.class);
	/**
	 * Tag names under which older encoded objects carried the display name and element type; only
	 * the EO constructor reads them.
	 */
	private static final String ATTR_TAG_DISPLAY_NAME = "displayname";
	private static final String ATTR_TAG_ELEMENT_TYPE = "elementtype";

	public UniqueElement(final String uID, final String name, final String type, final Collection<IAttribute> attributes, final IAttributeModificationManager modManager, final IFrameProjectAgent projectAgent) {
		// The fixed type string passed to the base class matches the one used by the EO
		// constructor.
		super(uID, projectAgent.getProjectUID(), "com.velrevia.cockpit.uniqueelement", attributes, modManager, projectAgent);
		// The name goes through the string data type's conversion, while the element type below is
		// stored as the raw string; getElementName and getElementTypeID both cast the stored value
		// to String.
		IAttribute attribute = new Attribute(UniqueElementAttributeTypesProvider.ATTRID_DISPLAY_NAME, DataTypeString.getInstanceString().getAttributeValueFromString(name, null, null));
		simplySetAttribute(attribute);
		attribute = new Attribute(UniqueElementAttributeTypesProvider.ATTRID_ELEMENT_TYPE, type);
		simplySetAttribute(attribute);
	}

	public UniqueElement(final String uID, final String name, final String type, ObjectTypeCategoryID categoryID, final Collection<IAttribute> attributes, final IAttributeModificationManager modManager, final IFrameProjectAgent projectAgent) {
		this(uID, name, type, attributes, modManager, projectAgent);
		// Runs after the delegated constructor has already set the display name and element type.
		simplySetCategoryID(categoryID);
	}

	/**
	 * Create UniqueElement from EO
	 */
	public UniqueElement(final EOUniqueElement eo, final IAttributeModificationManager modManager, final IFrameProjectAgent projectAgent) {
		super(eo, "com.velrevia.cockpit.uniqueelement", modManager, projectAgent);

		// values stored under the old attribute tags (s. ATTR_TAG_)

		final String displayName = eo.getOldAttributeValue(ATTR_TAG_DISPLAY_NAME);
		// Each old value is copied into its attribute only when present; when it is absent,
		// whatever the base constructor loaded from the EO stays in place.
		if (displayName != null) {
			final IAttribute attribute = new Attribute(UniqueElementAttributeTypesProvider.ATTRID_DISPLAY_NAME, DataTypeString.getInstanceString()
					.getAttributeValueFromString(displayName, null, null));
			simplySetAttribute(attribute);
		}
		final String elementType = eo.getOldAttributeValue(ATTR_TAG_ELEMENT_TYPE);
		if (elementType != null) {
			final IAttribute attribute = new Attribute(UniqueElementAttributeTypesProvider.ATTRID_ELEMENT_TYPE, elementType);
			simplySetAttribute(attribute);
		}
	}

	@Override
	public String getElementName() {
		try {
			final IAttribute attribute = getAttribute(UniqueElementAttributeTypesProvider.ATTRID_DISPLAY_NAME);
			// The unchecked cast to String matches how the constructors store the display name.
			return (String) attribute.getAttributeValue();
		} catch (final ExInvalidAttributeType e) {
			logger.error("could not execute", e);
			return null;
		}
	}

	@Override
	public String getElementTypeID() {
		try {
			final IAttribute attribute = getAttribute(UniqueElementAttributeTypesProvider.ATTRID_ELEMENT_TYPE);
			return (String) attribute.getAttributeValue();
		} catch (final ExInvalidAttributeType e) {
			logger.error("could not execute", e);
			return null;
		}
	}

	/**
	 * Either part can be null if its getter caught an invalid attribute type.
	 */
	public UniqueElementIdentifier getUniqueElementIdentifier() {
		return new UniqueElementIdentifier(getElementName(), getElementTypeID());
	}

	@Override
	public EOUniqueElement createEncodableObject() {
		// Wraps the base class's encodable object in the unique-element type.
		return new EOUniqueElement(super.createEncodableObject());
	}

	/**
	 * Get the type's description attribute
	 * 
	 * @return The unique elements description
	 */
	@Override
	public String getDescription() {
		try {
			final IAttribute attribute = getAttribute(UniqueElementAttributeTypesProvider.ATTRID_DESCRIPTION);
			// The description value is rendered through the text data type's multi-line conversion
			// rather than cast.
			return DataTypeText.getInstanceText().getValueAsMultiLineString(attribute.getAttributeValue());
		} catch (final ExInvalidAttributeType e) {
			logger.error("could not execute", e);
			return null;
		}
	}

	@Override
	public void requestAttributeModificationPermission(final IAttribute newAttribute, final ILocksAndPermissionsTransactionController transactionController) {

		final IAttributeModificationManager mm = getAttributeModificationManager();
		// With any other kind of manager the request is ignored and no permission is asked for.
		if (mm instanceof UniqueElementAttributeModificationManager) {
			final UniqueElementAttributeModificationManager modManager = (UniqueElementAttributeModificationManager) mm;
			modManager.requestAttributeModificationPermission(newAttribute, transactionController);
		}
	}
}
