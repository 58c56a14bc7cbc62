package com.velrevia.cockpit.frame.client.project.core.permissions;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.shared.Messages;

import org.eclipse.osgi.util.NLS;

/**
 * The permission to modify one attribute type of one data type. Its operation is
 * "modifyAttribute_" followed by the attribute type's UID, its second operation the data type's ID.
 */
public class AttributeModificationPermissionTemplate extends CockpitPermissionTemplate {

	public static final String OPERATION_PREFIX = "modifyAttribute_"; //$NON-NLS-1$

	private final String attributeTypeUID;

	public AttributeModificationPermissionTemplate(final String attributeTypeUID, final String cockpitDataTypeID, final String operandType) {
		super(OPERATION_PREFIX + attributeTypeUID, cockpitDataTypeID, operandType, false);
		this.attributeTypeUID = attributeTypeUID;
	}

	public AttributeModificationPermissionTemplate(final IAttributeTypeID attributeTypeID, final String cockpitDataTypeID, final String operandType) {
		this(attributeTypeID.getUID(), cockpitDataTypeID, operandType);
	}

	public String getAttributeTypeUID() {
		return this.attributeTypeUID;
	}

	/**
	 * The attribute type's UID, as getAttributeTypeUID.
	 */
	public String getAttributeTypeID() {
		return this.attributeTypeUID;
	}

	public String getCockpitDataTypeID() {
		return getOperation2();
	}

	@Override
	public String getPermissionName() {
		return NLS.bind(Messages.getString("AttributeModificationPermissionTemplate.ModifyAttribute"), this.attributeTypeUID); //$NON-NLS-1$
	}
}
