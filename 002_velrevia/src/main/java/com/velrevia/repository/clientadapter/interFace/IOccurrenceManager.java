/*
 * Manages occurrences of one object type inside containing data, looked up from either side, and
 * applies or locks a batch of changes given as an IOccurrenceChangeRequest.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.Collection;

public interface IOccurrenceManager {

	IRepositoryObjectTypeID getObjectTypeIDOfOccurringObjects();
	
	/**
	 * Resolves an occurrence UID, unique within its containing data, to the UID of the data that
	 * occurs there.
	 */
	String getCockpitDataUIDOfOccurringData(String cockpitDataUIDOfOccurrenceContainingData, String occurrenceUID);
	
	Collection<IOccurrence> getOccurrencesOfOccurringData(String cockpitDataUIDOfOccurringData);
	
	Collection<IOccurrence> getOccurrencesOfOccurrenceContainingData(String cockpitDataUIDOfOccurrenceContainingData);

	/** @param occurrenceChangeRequest maximal set of changes */
	void changeOccurrences(String cockpitDataUIDOfOccurrenceContainingData, IOccurrenceChangeRequest occurrenceChangeRequest) throws EXCockpitLockDenied, EXCockpitPermissionDenied;

	/**
	 * Locks the changes of a request without applying them; the returned ILock must be released by
	 * the caller.
	 */
	ILock allocateOccurrenceLocks(String cockpitDataUIDOfOccurrenceContainingData, IOccurrenceChangeRequest occurrenceChangeRequest) throws EXCockpitLockDenied;
	
}
