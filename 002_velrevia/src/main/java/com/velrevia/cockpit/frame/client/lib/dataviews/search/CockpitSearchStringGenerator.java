/*
 * Static helpers that append searchable text for an item to a caller's StringBuilder: the values
 * of its meta attributes, the values of its visible user-defined attributes, and the display name
 * of its object type category. Attribute values are rendered as single-line strings in the given
 * locale, with "," joining multiple values, and each one is preceded by a space. The category name
 * is instead followed by a space, so appending the category "Task" and then a meta value "A" gives
 * "Task  A".
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.search;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.general.ICategoryOwner;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategories;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;

import java.util.Locale;

public class CockpitSearchStringGenerator {

	
	/**
	 * Walks every attribute of the owner and looks up its type to keep only the meta attributes.
	 */
	public final static void appendSearchStringForMetaAttributes(StringBuilder searchString, IAttributeOwner attributeOwner, Locale language) {
		
		
		for (IAttribute attribute : attributeOwner.getAllAttributes()) {
			IAttributeTypeID attributeTypeID = attribute.getAttributeTypeID();

			IAttributeType attributeType = attributeOwner.getAttributeType(attributeTypeID);
			
			if (attributeType.isMetaAttribute()) {
				String attributeValueAsString = attributeType.getDataType().getValueAsSingleLineString(
					attribute.getAttributeValue(), 
					attributeType.getValueRange(), 
					",", //$NON-NLS-1$
					language);
				searchString.append(" "); //$NON-NLS-1$
				searchString.append(attributeValueAsString);
			}
		}
		
	}
	
	public final static void appendSearchStringForCustomProperties(StringBuilder searchString, IAttributeOwner attributeOwner, Locale language) {
		
		// Types come from ObjectTypeCategories rather than from the owner's attributes, and the
		// owner's attribute is then fetched for each type.
		for (IAttributeType attributeType : ObjectTypeCategories.getVisibleUserDefinedAttributeTypesForItem(attributeOwner)) {
			IAttribute attribute = attributeOwner.getAttribute(attributeType.getAttributeTypeID());
			
			String attributeValueAsString = attributeType.getDataType().getValueAsSingleLineString(
				attribute.getAttributeValue(), 
				attributeType.getValueRange(), 
				",", //$NON-NLS-1$
				language);
			searchString.append(" "); //$NON-NLS-1$
			searchString.append(attributeValueAsString);
		}
	}
	
	public final static void appendSearchStringForObjectTypeCategory(StringBuilder searchString, ICategoryOwner categoryOwner) {
		 
		// An owner without a category ID adds nothing; otherwise the category is looked up through
		// the project agent of the owner's project.
		if(categoryOwner.getCategoryID() != null) {
			ObjectTypeCategory category = ProjectMgr.getProjectMgr().getProjectAgent(categoryOwner.getProjectUID()).getObjectTypeCategoriesManager().getCategory(categoryOwner.getCategoryID());
			searchString.append(category.getDisplayName()).append(' ');
		}
	}
}
