/*
 * Immutable record of where a piece of cockpit data occurs: the UID of the occurring data, the UID
 * of the data containing the occurrence, and an ID of the occurrence itself. It is built either
 * from explicit values or from an IUniqueElementOccurrence.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;

public class Occurrence implements IOccurrence {
	private final String cockpitDataUIDOfOccuringData;
	private final String cockpitDataUIDOfOccurenceContainingData;
	private final String occurenceID;

	/**
	 * Maps element UID to occurring data, plan UID to containing data, and plan element UID to
	 * occurrence ID.
	 */
	public Occurrence(IUniqueElementOccurrence uniqueElementOccurence) {
		super();
		this.cockpitDataUIDOfOccuringData = uniqueElementOccurence.getElementUID();
		this.cockpitDataUIDOfOccurenceContainingData = uniqueElementOccurence.getPlanUID();
		this.occurenceID = uniqueElementOccurence.getPlanElementUID();
	}

	public Occurrence(String cockpitDataUIDOfOccuringData, String cockpitDataUIDOfOccurenceContainingData, String occurenceID) {
		super();
		this.cockpitDataUIDOfOccuringData = cockpitDataUIDOfOccuringData;
		this.cockpitDataUIDOfOccurenceContainingData = cockpitDataUIDOfOccurenceContainingData;
		this.occurenceID = occurenceID;
	}


	public String getCockpitDataUIDOfOccurringData() {
		return cockpitDataUIDOfOccuringData;
	}

	public String getCockpitDataUIDOfOccurrenceContainingData() {
		return cockpitDataUIDOfOccurenceContainingData;
	}

	public String getOccurrenceUID() {
		return occurenceID;
	}
}
