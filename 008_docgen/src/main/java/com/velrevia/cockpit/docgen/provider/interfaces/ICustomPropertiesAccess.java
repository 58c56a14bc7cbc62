package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.List;

/**
 * Custom property access on top of ICockpitData. Getters take the property key and return null
 * when the property has no value.
 */
public interface ICustomPropertiesAccess extends ICockpitData {	
	
	/*
	 * access of custom property values   
	 */
	
	boolean hasCustomPropertyValues();	
	/**
	 * Check this first, or handle null from the getters below. A property of a different category
	 * than the object's also counts as having no value.
	 */
	boolean hasPropertyValue(String keyForValue);
		
	/**
	 * @return may be null if the property has no value
	 */
	String getPropertyAsString(String keyForValue);

	/**
	 * @deprecated Use {@link #getPropertyAsStringList(String)} instead.
	 */
	@Deprecated
	List<String> getPropertyAsStringArray(String keyForValue);
	/**
	 * Replaces the deprecated getPropertyAsStringArray. Despite that name, both return a List.
	 */
	List<String> getPropertyAsStringList(String keyForValue);

	/** 
	 * @return a file name, it may be null if the property has no value 
	 */
	String getFileProperty(String key);
	/** 
	 * @return a file name, it may be null if the property has no value 
	 */
	String getFileProperty(String key, double targetDPIx, double targetDPIy);
	
	/** 
	 * @return a file name, it may be null if the property has no value 
	 */
	String getFilePropertyAsFileName(String key);
	/** 
	 * @return a file name, it may be null if the property has no value 
	 */
	String getFilePropertyAsFileName(String key, String prefix);
	
	/**
	 * @return string array of file's base64-content preprocessed or postprocessed for key, it may be null if the property has no value
	 */
	List<String> getFilePropertyAsStringList(String key, String prefix);
	/**
	 * @return string array of file's base64-content preprocessed or postprocessed for key, it may be null if the property has no value
	 */
	List<String> getFilePropertyAsRawStringList(String key, String prefix);
	/**
	 * @return string array of file's base64-content preprocessed or postprocessed for key, it may be null if the property has no value
	 */
	List<String> getFilePropertyAsBase64StringList(String key, boolean compressImages);
	
	/**
	 * Reads image information straight from a file property. IFileHelper.readImageInfo does the
	 * same for an absolute file name.
	 */
	IImageInfo readImageInfoOfFileProperty(String propertyKey);
	
	/**
	 * @return date/time in milliseconds since 1.1.1970 (or null, if the property has no value, e.g. because it belongs to a different category) 
	 */
	Long getDateTimeProperty_MilliSecondsSince_01_01_1970(String keyForValue);
	
	/**
	 * getCategoryID determines which properties can carry values for this object.
	 */
	String getCategoryID();
	String getCategoryLabel();
	
	boolean hasDefaultCategory();
	
	@Override
	IRecord toRecord();
}
