package com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;

import java.util.Collection;
import java.util.Collections;

/**
 * Changes of custom property types that are still being edited and not yet given to the
 * project; checks of new changes take them into account.
 */
public interface IAttributeTypesModifier {

	/**
	 * No changes are being edited.
	 */
	public static final IAttributeTypesModifier DUMMY = new IAttributeTypesModifier() {

		public IAttributeType getModifiedAttributeType(final IAttributeTypeID attributeTypeID) {
			return null;
		}

		public boolean isDeleted(final IAttributeTypeID attributeTypeID) {
			return false;
		}

		public Collection<? extends IAttributeType> getAddedAttributeTypes() {
			return Collections.emptyList();
		}

		public Collection<? extends IAttributeType> getModifiedAttributeTypes() {
			return Collections.emptyList();
		}
	};

	/**
	 * The changed type, or null when the type is not changed.
	 */
	public IAttributeType getModifiedAttributeType(IAttributeTypeID attributeTypeID);

	public boolean isDeleted(IAttributeTypeID attributeTypeID);

	public Collection<? extends IAttributeType> getAddedAttributeTypes();

	public Collection<? extends IAttributeType> getModifiedAttributeTypes();
}
