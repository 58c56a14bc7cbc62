/*
 * Describes a change to the occurrences in one containing data: UIDs to delete, and new occurrence
 * UIDs each mapped to the UID of the data that occurs.
 */
package com.velrevia.repository.clientadapter.interFace;

import java.util.Map;
import java.util.Set;

public interface IOccurrenceChangeRequest {
	
	Set</* occurrenceUID*/String> getOccurrenceIDsOfOccurencesToDelete();
	
	Map</* occurrenceUID*/String, /*occuringCockpitDataUID*/String> getOccurrenceIDOfOccurencesToCreate_2_occuringCockpitDataUID();
	
}
