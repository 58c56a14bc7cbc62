package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Checks a name for frame data: it must not be empty, and no other item of the same data type under
 * the same parent may carry it, ignoring case.
 */
public class RenameDataValidator implements IInputValidator {

	private final String dataTypeID;
	private final IAttributeOwner parent;
	private final IFrameProjectAgent projectAgent;
	/** UID of the item being renamed; null for a new item */
	private final String dataUID;

	/**
	 * For a new item of the given data type under the given parent.
	 */
	public RenameDataValidator(final String dataTypeID, final IAttributeOwner parent, final IFrameProjectAgent projectAgent) {
		this.dataTypeID = dataTypeID;
		this.parent = parent;
		this.projectAgent = projectAgent;
		this.dataUID = null;
	}

	/**
	 * For renaming the given item.
	 */
	public RenameDataValidator(final IFrameDataRW frameData, final IFrameProjectAgent projectAgent) {
		this.dataTypeID = frameData.getTypeID();
		this.parent = projectAgent.getDataManager(frameData.getTypeID()).getParent(frameData);
		this.projectAgent = projectAgent;
		this.dataUID = frameData.getUID();
	}

	public String isValid(final String newText) {
		if (newText == null || newText.trim().length() == 0) {
			return Messages.getString("RenameDataValidator.name_must_not_be_empty"); //$NON-NLS-1$
		}
		final IFrameDataManager dataManager = this.projectAgent.getDataManager(this.dataTypeID);
		if (dataManager == null || this.parent == null) {
			return null;
		}
		final IAttributeTypesProvider attributeTypesProvider = dataManager.getAttributeTypesProvider();
		for (final IAttributeOwner sibling : dataManager.getChildren(this.parent)) {
			if (!this.dataTypeID.equals(sibling.getTypeID()) || sibling.getUID().equals(this.dataUID)) {
				continue;
			}
			final IAttribute name = sibling.getAttribute(attributeTypesProvider.getNameAttributeTypeID());
			if (name != null && name.getAttributeValue() != null && newText.equalsIgnoreCase(name.getAttributeValue().toString())) {
				return Messages.getString("RenameDataValidator.name_already_used"); //$NON-NLS-1$
			}
		}
		return null;
	}
}
