/*
 * Client-side data type for a document category, holding one attribute: a non-empty string name
 * stored under ROLE_NAME. An instance is built empty, or from an encoded object whose type ID must
 * equal DATA_TYPE_UID. The name then serves as the display text, as the permission-operand display
 * name and as the key for isomorphism checks.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.description.CategoryDescription;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeNonEmptyString;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeString;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

public class Category extends AbstractModuleDataAdapter implements IPermissionOperand {

	public final static String				DATA_TYPE_UID					= "dcm.category";

	public static final String				MODULE_DATA_NAME_KEY			= "Category.ModuleDataName";
	public final static String				MODULE_DATA_NAME				= Messages
																					.getString(MODULE_DATA_NAME_KEY);

	public static final String				ROLE_NAME						= "category_name";
	public static final String				NAME_NAME_KEY					= "Category.NAME_NAME";

	/**
	 * Looked up with the same literal text that NAME_NAME_KEY holds.
	 */
	public static final String				NAME_NAME						= Messages
																					.getString("Category.NAME_NAME");

	public static final String				ICON_NAME						= "Category.gif";

	public static IModuleDataTypeDescription	DATA_TYPE_DESCRIPTION			= new CategoryDescription();

	public Category() {
		super();

		// The name attribute must be registered before any filling, because
		// fillWithEncodableObject and getName both look it up by ROLE_NAME, and getName casts it
		// to ModuleDataAttributeString.
		this.moduleAttributes.put(Category.ROLE_NAME, new ModuleDataAttributeNonEmptyString(1));
	}

	public Category(EOModuleData eo) {
		// Chains to the no-arg constructor first so that the name attribute exists before the
		// encoded values are copied in; the assert is checked only when assertions are enabled.
		this();

		assert (eo != null && this.getTypeID().equals(eo.getTypeID()));

		this.fillWithEncodableObject(eo);
	}

	@Override
	public String getTypeID() {
		return DATA_TYPE_UID;
	}

	public ModuleDataAttributeString getName() {
		return (ModuleDataAttributeString) this.moduleAttributes.get(ROLE_NAME);
	}

	@Override
	public String getDisplayRepresentation() {
		return this.getName().getDisplayStringRepresentation();
	}

	/**
	 * Writes straight through to the name attribute, so later display, search text and isomorphism
	 * checks all see the new value.
	 */
	public void setDisplayRepresentation(String displayRepresentation) {
		this.getName().setValueViaDisplayStringRepresentation(displayRepresentation);
	}

	public String getPermissionOperandDisplayName() {
		return this.getDisplayRepresentation();
	}

	public String getPermissionOperandType() {
		return this.getTypeID();
	}

	public String getPermissionOperandUID() {
		return this.getUID();
	}

	/**
	 * Two categories count as isomorphic when their name display strings are equal, whatever their
	 * UIDs; any other type, and null, gives false because the instanceof test fails.
	 */
	public boolean isIsomorphic(IModuleData item) {
		if (!(item instanceof Category)) {
			return false;
		}

		return this.getName().getDisplayStringRepresentation().equals(
				((Category) item).getName().getDisplayStringRepresentation());
	}

	protected final IModuleDataTypeDescription getTypeDescription_internal() {
		return DATA_TYPE_DESCRIPTION;
	}

}
