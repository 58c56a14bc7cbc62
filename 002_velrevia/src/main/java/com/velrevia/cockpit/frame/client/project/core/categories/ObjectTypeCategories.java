package com.velrevia.cockpit.frame.client.project.core.categories;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.general.ICategoryOwner;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Object type categories of items: which category an item has, and which user defined attribute
 * types are shown for it. An item with a category shows the user defined attribute types listed
 * in its category; an item without a category shows all user defined attribute types of its type.
 */
public class ObjectTypeCategories {

	private ObjectTypeCategories() {
	}

	/**
	 * The category of the item, or null.
	 */
	public static ObjectTypeCategory getCategoryForItem(final ICategoryOwner item) {
		final ObjectTypeCategoryID categoryID = item.getCategoryID();
		if (categoryID == null) {
			return null;
		}
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(item.getProjectUID());
		return projectAgent == null ? null : projectAgent.getObjectTypeCategoriesManager().getCategory(categoryID);
	}

	public static boolean isUserDefinedAttributeTypeVisibleForItem(final IAttributeOwner item, final IAttributeType attributeType) {
		final ObjectTypeCategory category = getCategoryForItem(item);
		if (category == null) {
			return true;
		}
		final Set<IAttributeTypeID> attributeList = category.getAttributeList();
		return attributeList != null && attributeList.contains(attributeType.getAttributeTypeID());
	}

	public static List<IAttributeType> getVisibleUserDefinedAttributeTypesForItem(final IAttributeOwner item) {
		return getVisibleUserDefinedAttributeTypesForItem(item, false);
	}

	/**
	 * The user defined attribute types shown for the item, in their sort order. A former version of
	 * an item only shows the types it has values of.
	 */
	public static List<IAttributeType> getVisibleUserDefinedAttributeTypesForItem(final IAttributeOwner item, final boolean isHistoricItem) {
		final List<IAttributeType> visibleTypes = new ArrayList<IAttributeType>();
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(item.getProjectUID());
		if (projectAgent == null) {
			return visibleTypes;
		}
		Set<IAttributeTypeID> typesWithValues = null;
		if (isHistoricItem) {
			typesWithValues = new HashSet<IAttributeTypeID>();
			final Collection<IAttribute> attributes = item.getAllAttributes();
			for (final IAttribute attribute : attributes) {
				typesWithValues.add(attribute.getAttributeTypeID());
			}
		}
		for (final IAttributeType attributeType : projectAgent.getModuleUserDefinedAttributeTypesManager().getSortedAttributeTypes(item.getTypeID())) {
			if (typesWithValues != null && !typesWithValues.contains(attributeType.getAttributeTypeID())) {
				continue;
			}
			if (isUserDefinedAttributeTypeVisibleForItem(item, attributeType)) {
				visibleTypes.add(attributeType);
			}
		}
		return visibleTypes;
	}
}
