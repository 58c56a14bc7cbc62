package com.velrevia.repository.clientadapter.interFace;

/**
 * One occurrence of a data object inside a containing data object, with an occurrence UID unique
 * within that container.
 */
public interface IOccurrence {

	/** The occurrence UID must uniquely identify the occurrence of the occurring data in the occurrence containing data.
	 * The UID must not conflict with other occurrence UIDs of other occurrences that occurr in this object. */
	String getOccurrenceUID();

	String getCockpitDataUIDOfOccurringData();

	String getCockpitDataUIDOfOccurrenceContainingData();
	
}
