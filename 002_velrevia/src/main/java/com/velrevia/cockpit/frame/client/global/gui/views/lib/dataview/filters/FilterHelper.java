/*
 * Creates one custom-property filter for each user-defined attribute type of a module data type
 * and wraps each filter in a filter item labeled with the type name. It also builds such "type:
 * property" labels.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;

import java.util.Collection;

public class FilterHelper {
	
	/**
	 * Items are added in the order getSortedAttributeTypes returns. A data type whose
	 * createFilterItem returns null adds nothing, and a null receiver still builds every filter
	 * but keeps none.
	 */
	public static <ContentType> void getCustomPropertyFilters(String moduleDataTypeID, Collection<IFilterItem> filterItemsReceiver, String typeName, 
			IFrameUserDefinedAttributeTypesManager userDefinedAttributeTypesManager,
			ICustomPropertyFiltersModelAccess<ContentType> modelAccess, Class<ContentType> typeClass){
		
		assert modelAccess != null;
		
		
		Collection<? extends IAttributeType> dataTypes = userDefinedAttributeTypesManager.getSortedAttributeTypes(moduleDataTypeID);
	
		for (IAttributeType customProperty : dataTypes) {
			
			CustomPropertiesFilter<ContentType> filter = new CustomPropertiesFilter<ContentType>(userDefinedAttributeTypesManager, customProperty.getAttributeTypeID(), moduleDataTypeID, modelAccess, typeClass);
			
			IFilterItem filterItem = customProperty.getDataType().createFilterItem(
					typeName + ": " + customProperty.getDisplayName(),  //$NON-NLS-1$
					filter, 
					customProperty.getValueRange()
				);
			if (filterItem != null && filterItemsReceiver != null){
				filterItemsReceiver.add(filterItem);
			}
			
		}
	}
	
	/**
	 * For example, ("Task", "Priority") gives "Task: Priority", while a null property returns
	 * dataType unchanged.
	 */
	public static String getFilterName(String dataType, String property){
		String filterName = dataType;
		if(property!=null){
			filterName = filterName + ": " + property; //$NON-NLS-1$
		}
		return filterName;
	}
}
