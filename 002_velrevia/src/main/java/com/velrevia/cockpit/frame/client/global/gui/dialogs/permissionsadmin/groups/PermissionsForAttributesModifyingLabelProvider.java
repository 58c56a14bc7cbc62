/*
 * Resolves each template's IDs to display names before binding them into localized text; a type
 * that cannot be found is shown by its raw ID. findAttributeType looks among the data type's
 * attribute types first and falls back to the project's user-defined ones.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.permissionsadmin.groups;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.permissions.AllAttributeModificationPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.AttributeModificationPermissionTemplate;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;

/**
 * Labels attribute modification permission templates with the display names of the attribute
 * type and data type they concern, as the project defines them. Other elements get no label.
 */
public class PermissionsForAttributesModifyingLabelProvider extends LabelProvider {

	private final IFrameProjectAgent projectAgent;

	public PermissionsForAttributesModifyingLabelProvider(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	@Override
	public String getText(final Object element) {
		if (element instanceof AttributeModificationPermissionTemplate) {
			final AttributeModificationPermissionTemplate template = (AttributeModificationPermissionTemplate) element;
			// An unknown data type ID yields null here; the attribute lookup then goes straight to
			// the user-defined types, and the data type name falls back to the ID.
			final ICockpitDataType dataType = FrameDataTypes.getDataType(template.getCockpitDataTypeID());
			final IAttributeType attributeType = findAttributeType(dataType, template.getAttributeTypeUID());
			final String attributeName = attributeType == null ? template.getAttributeTypeUID() : attributeType.getDisplayName();
			final String dataTypeName = dataType == null ? template.getCockpitDataTypeID() : dataType.getDisplayName();
			// NLS.bind puts the attribute name in the first placeholder and the data type name in
			// the second; an attribute type not found under UID u1 is shown as u1.
			return NLS.bind(Messages.getString("PermissionsForAttributesModifyingLabelProvider.modify_attribute"), attributeName, dataTypeName); //$NON-NLS-1$
		}
		if (element instanceof AllAttributeModificationPermissionTemplate) {
			final AllAttributeModificationPermissionTemplate template = (AllAttributeModificationPermissionTemplate) element;
			final ICockpitDataType dataType = FrameDataTypes.getDataType(template.getCockpitDataTypeID());
			final String dataTypeName = dataType == null ? template.getCockpitDataTypeID() : dataType.getDisplayName();
			return NLS.bind(Messages.getString("PermissionsForAttributesModifyingLabelProvider.modify_all_attributes"), dataTypeName); //$NON-NLS-1$
		}
		// Returning null instead of the superclass text leaves every other element without a
		// label.
		return null;
	}

	/**
	 * Built-in attribute types come with the data type, user-defined ones from the project.
	 */
	private IAttributeType findAttributeType(final ICockpitDataType dataType, final String attributeTypeUID) {
		if (dataType != null) {
			for (final IAttributeType attributeType : dataType.getAttributeTypes(this.projectAgent)) {
				// Attribute types without an ID are skipped; equals is called on the template's
				// UID, so that UID must not be null.
				if (attributeType.getAttributeTypeID() != null && attributeTypeUID.equals(attributeType.getAttributeTypeID().getUID())) {
					return attributeType;
				}
			}
		}
		// Reached when the data type is unknown or none of its types matches; when this also finds
		// nothing, getText shows the UID.
		return this.projectAgent.getFrameUserDefinedAttributeTypesManager().getUserDefinedAttributeType(attributeTypeUID);
	}
}
