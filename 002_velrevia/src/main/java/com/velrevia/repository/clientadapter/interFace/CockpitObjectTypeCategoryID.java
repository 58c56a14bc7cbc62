/*
 * Wraps a cockpit ObjectTypeCategoryID, which may be null, so it can act as a key in hashing
 * collections. It can be built from the ID itself or from an ObjectTypeCategory. A null category
 * yields a null ID, and two wrappers around null IDs are equal. The hash is fixed at construction.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;

public class CockpitObjectTypeCategoryID implements ICockpitObjectTypeCategoryID {
	private final ObjectTypeCategoryID cockpitObjectTypeCategoryID;
	/**
	 * Cached hash; a null wrapped ID hashes to 0.
	 */
	private final int hashCode;

	public CockpitObjectTypeCategoryID(ObjectTypeCategoryID cockpitObjectTypeCategoryID) {
		this.cockpitObjectTypeCategoryID = cockpitObjectTypeCategoryID;
		this.hashCode = (cockpitObjectTypeCategoryID != null) ? cockpitObjectTypeCategoryID.hashCode() : 0;
	}

	public CockpitObjectTypeCategoryID(ObjectTypeCategory objectTypeCategory) {
		// Delegates to the other constructor, mapping a null category to a null ID instead of
		// failing.
		this(objectTypeCategory != null ? objectTypeCategory.getObjectTypeCategoryID() : null);
	}

	@Override
	public ObjectTypeCategoryID getCockpitObjectTypeCategoryID() {
		return this.cockpitObjectTypeCategoryID;
	}

	@Override
	public int hashCode() {
		return this.hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ICockpitObjectTypeCategoryID)) {
			return false;
		}
		ICockpitObjectTypeCategoryID cockpitObjectTypeCategoryID_ = (ICockpitObjectTypeCategoryID) obj;
		// Equal when the other wrapper's ID equals this one's by its equals, or when both IDs are
		// null; a null ID on one side only gives false.
		if ((cockpitObjectTypeCategoryID_.getCockpitObjectTypeCategoryID() != null && cockpitObjectTypeCategoryID_.getCockpitObjectTypeCategoryID().equals(getCockpitObjectTypeCategoryID()))
				|| (cockpitObjectTypeCategoryID_.getCockpitObjectTypeCategoryID() == null && getCockpitObjectTypeCategoryID() == null)) {
			return true;
		}
		return false;

	}
}
