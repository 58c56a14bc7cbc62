/*
 * Lets a cockpit object type category serve as a repository object type category. Its ID is an
 * anonymous IRepositoryObjectTypeCategoryID whose canonical string is the cockpit category's UID.
 * That UID is read once, in the constructor. The wrapped cockpit category is still available
 * through getCockpitCategory.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.lib.java.Assert;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectTypeCategory;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryObjectTypeCategoryID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

/**
 * An object type category of the cockpit as the category of repository objects.
 */
public class PlatformAdapterCategory implements IRepositoryObjectTypeCategory {

	private final ObjectTypeCategory category;
	private final IRepositoryTypeManagerRO typeManager;
	private final PlatformAdapterSnapshot snapshot;
	private final IRepositoryObjectTypeCategoryID categoryID;

	public PlatformAdapterCategory(final ObjectTypeCategory category, final IRepositoryTypeManagerRO typeManager, final PlatformAdapterSnapshot snapshot) {
		// Only the category is checked for null. It must be non-null because its UID is read a few
		// lines below.
		Assert.checkArgumentBeeingNotNull(category);
		this.category = category;
		this.typeManager = typeManager;
		this.snapshot = snapshot;
		// The UID goes into a final local variable so the anonymous ID can capture it. The ID
		// keeps the value it had at construction.
		final String canonicalString = category.getObjectTypeCategoryID().getUID();
		// The anonymous ID does not override equals or hashCode, so two IDs for the same category
		// are not equal as objects. Compare them by their canonical strings.
		this.categoryID = new IRepositoryObjectTypeCategoryID() {
			@Override
			public String toCanonicalString() {
				return canonicalString;
			}
		};
	}

	public ObjectTypeCategory getCockpitCategory() {
		return this.category;
	}

	@Override
	public IRepositoryObjectTypeCategoryID getObjectTypeCategoryID() {
		return this.categoryID;
	}
}
