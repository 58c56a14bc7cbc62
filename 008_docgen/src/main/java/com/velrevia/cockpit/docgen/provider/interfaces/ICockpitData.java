package com.velrevia.cockpit.docgen.provider.interfaces;

import java.util.List;
import java.util.Set;

/**
 * Common read access to a stored object. Every timestamp comes both as display text and as a Long
 * in milliseconds since 1 January 1970.
 */
public interface ICockpitData {

	String getUniqueIdentifier();
	String getProjectUniqueIdentifier();
	
	/**
	 * @return display name, concatenated with extensions to display properties
	 */
	String getDisplayName();
		
	String getTypeName();
	String getTypeID();

	String getCommitVersion();  // Returns the major version value of the current version. If saved, version becomes "minor" and update returns the value in that case.
	List<String> getCommitVersions();
	
	String getDateOfLastModification();
	/**
	 * The Long is boxed, so callers should allow for null before unboxing.
	 */
	Long getDateOfLastModification_MilliSecondsSince_01_01_1970();
	/**
	* @return the user ID of the user who last modified the documents current version. (If saved, version becomes "minor".) 
	*/
	String getLastModifier();
	
	String getCreationDate();
	Long getCreationDate_MilliSecondsSince_01_01_1970();
	String getCreator();
	/**
	 * The count is returned as a String, not a number.
	 */
	String getModificationCount();
	
	String getLinkForShow();
	
	IRecord toRecord();
	IRecord toRecord(Set<String> attributeFilter);

}
