package com.velrevia.cockpit.frame.client.project.core.categories;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;

import java.util.Collection;

/**
 * Changes of object type categories that are still being edited and not yet given to the
 * project; checks of new changes take them into account.
 */
public interface IObjectTypeCategoryModifier {

	/**
	 * The changed category, or null when the category is not changed.
	 */
	public ObjectTypeCategory getModifiedObjectTypeCategory(ObjectTypeCategoryID objectTypeCategoryID);

	public boolean isDeleted(ObjectTypeCategory objectTypeCategory);

	public Collection<? extends ObjectTypeCategory> getAddedObjectTypeCategories();

	public Collection<? extends ObjectTypeCategory> getModifiedObjectTypeCategories();
}
