package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Checks the ID or the display name of a new custom property type of a data type: it must not be
 * empty or too long, nor be used by another custom property type of the data type.
 */
public class RenameUserDefinedAttributeTypeValidator implements IInputValidator {

	private final IModuleProjectAgent projectAgent;
	private final boolean forID;
	private final String cockpitDataTypeID;
	private final IAttributeTypesModifier typesModifier;

	/**
	 * @param forID true to check IDs, false to check display names
	 */
	public RenameUserDefinedAttributeTypeValidator(final IModuleProjectAgent projectAgent, final boolean forID, final String cockpitDataTypeID,
			final IAttributeTypesModifier typesModifier) {
		this.projectAgent = projectAgent;
		this.forID = forID;
		this.cockpitDataTypeID = cockpitDataTypeID;
		this.typesModifier = typesModifier;
	}

	@Override
	public String isValid(final String newText) {
		return this.projectAgent.getModuleUserDefinedAttributeTypesManager().isValidIdOrDisplayName(newText, this.forID, this.typesModifier,
				this.cockpitDataTypeID);
	}
}
