/*
 * Builds permission templates for modifying every attribute of one data type. The data type ID is
 * stored as the second operation and read back from there, while the display name is kept only for
 * the name shown to the user. Every factory ends in the private constructor, which passes a null
 * superordinated template to the superclass. The string-ID factory always grants by default and
 * has no default operand. The ICockpitDataType factories grant by default and have no default
 * operand unless the caller passes other values.
 */
package com.velrevia.cockpit.frame.client.project.core.permissions;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.Messages;

import org.eclipse.osgi.util.NLS;

/**
 * The permission to modify all attributes of one data type. Its operation is "modifyAllAttributes",
 * its second operation the data type's ID.
 */
public class AllAttributeModificationPermissionTemplate extends CockpitPermissionTemplate {

	public static final String OPERATION = "modifyAllAttributes"; //$NON-NLS-1$

	private final String dataTypeDisplayName;

	/**
	 * Private, so every instance comes from one of the getAllAttrTemplate factories.
	 */
	private AllAttributeModificationPermissionTemplate(final String cockpitDataTypeID, final String dataTypeDisplayName, final String operandType,
			final boolean grantByDefault, final IPermissionOperand defaultOperand) {
		super(OPERATION, cockpitDataTypeID, operandType, grantByDefault, defaultOperand, null);
		this.dataTypeDisplayName = dataTypeDisplayName;
	}

	public static AllAttributeModificationPermissionTemplate getAllAttrTemplate(final String cockpitDataTypeID, final String dataTypeDisplayName,
			final String operandType) {
		return new AllAttributeModificationPermissionTemplate(cockpitDataTypeID, dataTypeDisplayName, operandType, true, null);
	}

	public static AllAttributeModificationPermissionTemplate getAllAttrTemplate(final ICockpitDataType dataType, final String operandType) {
		return getAllAttrTemplate(dataType, operandType, true);
	}

	public static AllAttributeModificationPermissionTemplate getAllAttrTemplate(final ICockpitDataType dataType, final String operandType,
			final boolean grantByDefault) {
		return getAllAttrTemplate(dataType, operandType, grantByDefault, null);
	}

	public static AllAttributeModificationPermissionTemplate getAllAttrTemplate(final ICockpitDataType dataType, final String operandType,
			final boolean grantByDefault, final IPermissionOperand defaultOperand) {
		return new AllAttributeModificationPermissionTemplate(dataType.getCockpitDataTypeID(), dataType.getDisplayName(), operandType,
				grantByDefault, defaultOperand);
	}

	/**
	 * There is no field of its own for the ID, since the constructor passes it to the superclass
	 * as the second operation.
	 */
	public String getCockpitDataTypeID() {
		return getOperation2();
	}

	@Override
	public String getPermissionName() {
		// Puts the display name, not the data type ID, into the localized message, replacing the
		// superclass lookup that falls back to the operation.
		return NLS.bind(Messages.getString("AllAttributeModificationPermissionTemplate.ModifyAllAttributes"), this.dataTypeDisplayName); //$NON-NLS-1$
	}
}
