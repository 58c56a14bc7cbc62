package com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.general.ICategoryOwner;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractTextValuesFilter;

/**
 * Filters the items of one cockpit data type by their object type category. The pass values are
 * category UIDs; the empty string stands for items without a category. Items of other types pass.
 */
public class ObjectTypeCategoryFilter extends AbstractTextValuesFilter {

	private final String cockpitTypeID;

	public ObjectTypeCategoryFilter(final String cockpitTypeID) {
		super(true);
		this.cockpitTypeID = cockpitTypeID;
	}

	public String getCockpitTypeID() {
		return this.cockpitTypeID;
	}

	@Override
	public String getFilterID() {
		return this.cockpitTypeID + ".category"; //$NON-NLS-1$
	}

	@Override
	protected boolean isValidObjectType(final Object element) {
		return element instanceof ICategoryOwner && this.cockpitTypeID.equals(((ICategoryOwner) element).getTypeID());
	}

	/**
	 * The UID of the item's category, or the empty string for an item without one.
	 */
	@Override
	protected String getStringAttribute(final Object element) {
		final ObjectTypeCategoryID categoryID = ((ICategoryOwner) element).getCategoryID();
		return categoryID == null ? "" : categoryID.getUID(); //$NON-NLS-1$
	}
}
