package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.List;

/**
 * Describes custom properties and categories per object type ID. Lookups for unknown properties
 * return null as documented.
 */
public interface IDataModelProvider {

	boolean hasCustomProperties(String dataTypeForScope);

	List<String> getCustomPropertyIdsForObjectType(String objectTypeId);

	boolean hasCustomProperty(String objectTypeId, String propertyId);

	/**
	 * @return display name of the given custom property or null
	 */
	String getDisplaynameOfProperty(String objectTypeId, String propertyId);
	
	/**
	 * @return id of data type of the given custom property or null
	 */
	String getDatatypeIDOfProperty(String objectTypeId, String propertyId);
	/**
	 * @return display name of data type of the given custom property or null
	 */
	String getDatatypeDisplaynameOfProperty(String objectTypeId, String propertyId);
	/**
	 * @return true, if the given custom property is a file-property
	 */
	boolean isFileCustomProperty(String objectTypeId, String propertyId);
	/**
	 * @return true, if the given custom property is an enumeration-property
	 */
	boolean isEnumerationCustomProperty(String objectTypeId, String propertyId);

	/**
	 * @return the allowed values of the given custom property or null, if the property's 
	 * enumeration does not have enumeration values 
	 */
	List<String> getAllowedValuesOfCustomProperty(String objectTypeId, String propertyId);


	/**
	 * hasCategory takes categoryId before objectTypeId, the reverse of the other category methods.
	 */
	List<String> getCategoryIDsForObjectType(String objectTypeId);
	String getDisplaynameOfCategory(String objectTypeId, String categoryId);
	String getIconOfCategory(String objectTypeId, String categoryId);
	
	/**
	 * @return true, if there is at least one non-default category defined
	 */
	boolean hasNonDefaultCategories(String objectTypeId);
	/**
	 * @return true, if the category or property is defined for the given object type
	 */
	boolean hasCategory(String categoryId, String objectTypeId);
	/**
	 * @return a list of property IDs which belong to the given category
	 */
	List<String> getCustomPropertiesForObjectTypeCategory(String objectTypeId, String categoryId);
}
