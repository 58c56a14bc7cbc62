package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;

/**
 * Tells the data types of an attribute owner's attributes when the owner enters or leaves the
 * project, so that they know which of their values are in use (such as the files of file
 * attributes or the entries of enumerations).
 */
public final class UserDefinedAtributeDataManagementFacade {

	private UserDefinedAtributeDataManagementFacade() {
	}

	public static void attributeOwnerCreated(final IAttributeOwner attributeOwner) {
		for (final IAttribute attribute : attributeOwner.getAllAttributes()) {
			final IAttributeType attributeType = attributeOwner.getAttributeType(attribute.getAttributeTypeID());
			if (attributeType != null) {
				attributeType.getDataType().notifyAboutValueBeeingInUse(attribute.getAttributeValue());
			}
		}
	}

	/**
	 * An owner that is null (a module item without attributes) is ignored.
	 */
	public static void attributeOwnerDeleted(final IAttributeOwner attributeOwner) {
		if (attributeOwner == null) {
			return;
		}
		for (final IAttribute attribute : attributeOwner.getAllAttributes()) {
			final IAttributeType attributeType = attributeOwner.getAttributeType(attribute.getAttributeTypeID());
			if (attributeType != null) {
				attributeType.getDataType().notifyAboutValueNotBeeingInUseAnymore(attribute.getAttributeValue());
			}
		}
	}
}
